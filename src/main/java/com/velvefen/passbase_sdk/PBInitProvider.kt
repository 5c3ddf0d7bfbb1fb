/*
 * When the system creates this provider, onCreate builds the shared component graph from
 * ComponentRegistry using the provider's context and stores it in SdkGlobals.graph, where other
 * classes such as ActionButton read it. It answers no data requests: delete, getType, insert,
 * query and update all throw.
 */
package com.velvefen.passbase_sdk

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.database.Cursor
import app.sdk.SdkGlobals
import face.session.ComponentRegistry

//Initializes SdkGlobals.graph
class PBInitProvider: ContentProvider()
{
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw Exception("unimplemented")
    }

    override fun getType(uri: Uri): String? {
        throw Exception("unimplemented")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw Exception("unimplemented")
    }

    override fun onCreate(): Boolean {
        // context is non-null once onCreate runs, so the !! does not fail here; true reports that
        // the provider loaded.
        SdkGlobals.graph = ComponentRegistry.create(context!!)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        throw Exception("unimplemented")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw Exception("unimplemented")
    }
}
