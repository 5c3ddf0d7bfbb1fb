package com.solvidor.otostop

import io.flutter.embedding.android.d_2

/**
 * Adds nothing of its own; all behaviour comes from d_2.
 */
class MainActivity: d_2() {}
