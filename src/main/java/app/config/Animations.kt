package app.config

import com.velvefen.passbase_sdk.R

/** Screen transitions; all members name one small set of anims (forward, back, open, close). */
object Animations {
    const val backEnter = R.anim.pb_previous_screen_enter
    const val backExit = R.anim.pb_previous_screen_exit
    const val enter = R.anim.pb_next_screen_enter
    const val exit = R.anim.pb_next_screen_exit
    const val closeEnter = R.anim.close_enter
    const val closeExit = R.anim.close_exit
    const val enterAnim = R.anim.open_enter
    const val exitAnim = R.anim.open_exit
    const val finishEnterAnim = R.anim.pb_next_screen_enter
    const val finishExitAnim = R.anim.pb_next_screen_exit
    const val openEnter = R.anim.open_enter
    const val openExit = R.anim.open_exit
    const val closeEnterAnim = R.anim.close_enter
    const val closeExitAnim = R.anim.close_exit
    const val openEnterAnim = R.anim.open_enter
    const val openExitAnim = R.anim.open_exit
}
