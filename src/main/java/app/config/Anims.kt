package app.config

import com.velvefen.passbase_sdk.R

/** Screen transitions; all members name one small set of anims (forward, back, open, close). */
object Anims {
    const val close_enter = R.anim.close_enter
    const val close_exit = R.anim.close_exit
    const val open_enter = R.anim.open_enter
    const val open_exit = R.anim.open_exit
}
