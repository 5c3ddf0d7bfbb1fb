// Stand-in for the Flutter engine's host activity (io.flutter.embedding.android.FlutterActivity): it does
// the host app's part only — shows the SDK's verify button, sets the SDK up with the API key (and user
// email) its settings give, starts a verification on the button's click and shows each result it gets.
package io.flutter.embedding.android

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.config.ResultListener
import app.config.SdkClient
import app.config.VerifyButton

open class FlutterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val button = VerifyButton(this)
        val results = TextView(this)
        val client = SdkClient(this)
        client.setResultListener(object : ResultListener {
            override fun onComplete(result: String) = results.append("onComplete $result\n")
            override fun onSubmitted(result: String) = results.append("onSubmitted $result\n")
            override fun onClosed() = results.append("onClosed\n")
            override fun onError(errorString: String) = results.append("onError $errorString\n")
            override fun onStart() = results.append("onStart\n")
        })
        client.initWithApiKey(System.getProperty("otostop.apiKey", ""))
        System.getProperty("otostop.email").takeUnless { it.isNullOrEmpty() }?.let { client.setUserId(it) }
        button.setOnClickListener { client.regenerateSessionId() }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(button)
            addView(results)
        })
    }
}
