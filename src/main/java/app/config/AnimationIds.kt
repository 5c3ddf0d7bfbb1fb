package app.config

import com.velvefen.passbase_sdk.R

/** Screen transitions; all members name one small set of anims (forward, back, open, close). */
object AnimationIds {
    const val backEnter = R.anim.pb_previous_screen_enter
    const val backExit = R.anim.pb_previous_screen_exit
    const val forwardEnter = R.anim.pb_next_screen_enter
    const val forwardExit = R.anim.pb_next_screen_exit
}
