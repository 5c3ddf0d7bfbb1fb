package com.velvefen.passbase_sdk.ui.uploading

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvefen.passbase_sdk.R

/**
 * One row of the uploading summary: what will be sent, and an image that opens its tooltip.
 */
class HintView(context: Context) : LinearLayout(context) {

    private val title: TextView
    private val imageHint: ImageView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.docs_hint_view, this)
        title = findViewById(R.id.docs_hint_title)
        imageHint = findViewById(R.id.docs_hint_image)
    }

    fun setTitle(text: String) {
        title.text = text
    }

    /** The listener gets the tapped image, so the tooltip can be placed next to it. */
    fun setOnImageHintClick(listener: (View) -> Unit) {
        imageHint.setOnClickListener { listener(it) }
    }
}
