// Stand-in for the Flutter engine's host activity (io.flutter.embedding.android, obfuscated d_2).
// The Flutter engine is not rebuilt here: this activity only opens, so that MainActivity starts.
package io.flutter.embedding.android

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class d_2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
