package app.config

import com.velvefen.passbase_sdk.R

/** Screen transitions: the anims for going forward, going back, opening and closing a screen. */
object Animations {
    const val forwardEnter = R.anim.pb_next_screen_enter
    const val forwardExit = R.anim.pb_next_screen_exit
    const val backEnter = R.anim.pb_previous_screen_enter
    const val backExit = R.anim.pb_previous_screen_exit
    const val openEnter = R.anim.open_enter
    const val openExit = R.anim.open_exit
    const val closeEnter = R.anim.close_enter
    const val closeExit = R.anim.close_exit
}
