/*
 * A horizontal container that inflates a consent-step item layout into itself and lets callers
 * fill in its number and title text.
 */
package com.velvefen.passbase_sdk.ui.custom_view.consent_step_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.config.Layouts
import app.config.ResourceIdsGroupA

class ConsentStepView : LinearLayout {

    /**
     * The layout is inflated during construction with this view as its parent, so the item's
     * children become this view's children.
     */
    private val itemView: View = inflate(context, Layouts.itemConsentStep, this)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context) : super(context)

    /**
     * Each setter looks its TextView up again on every call rather than caching it.
     */
    fun setNumber(number: Int) {
        itemView.findViewById<TextView>(ResourceIdsGroupA.consentStepNumber).text = number.toString()
    }

    fun setTitle(title: String) {
        itemView.findViewById<TextView>(ResourceIdsGroupA.consentStepTitle).text = title
    }
}
