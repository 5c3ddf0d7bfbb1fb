package app.config

import com.velvefen.passbase_sdk.R

/** Screen transitions; all members name one small set of anims (forward, back, open, close). */
object AnimResIds {
    const val backEnterAnim = R.anim.pb_previous_screen_enter
    const val backExitAnim = R.anim.pb_previous_screen_exit
    const val enterAnim = R.anim.pb_next_screen_enter
    const val exitAnim = R.anim.pb_next_screen_exit
}
