package com.solvidor.otostop

import io.flutter.embedding.android.FlutterActivity

/**
 * Adds nothing of its own; all behaviour comes from FlutterActivity.
 */
class MainActivity: FlutterActivity() {}
