package com.velvefen.passbase_sdk.ui.microblink

import android.media.MediaActionSound

/**
 * Gives the feedback of a manual capture: the camera's shutter sound.
 */
internal class CaptureController {

    fun onCapture() {
        MediaActionSound().play(MediaActionSound.SHUTTER_CLICK)
    }
}
