/*
 * Declares lookups of per-document instruction text by id and side, and a language switch for
 * later lookups.
 */
package app.localization

import android.content.Context

internal interface LocalizedStrings {

  fun getScanInstruction(docId: String, isFront: Boolean): String
  fun getPrepareInstruction(docId: String, isFront: Boolean): String
  fun getTurnInstruction(docId: String, isFront: Boolean): String
  fun setLocale(context: Context, language: String)
}
