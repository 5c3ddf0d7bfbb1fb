/*
 * Contract for attaching to an Activity, checking and requesting a runtime permission with granted
 * and restricted callbacks, and receiving the forwarded result.
 */
package permission

import android.app.Activity

interface PermissionRequester {
    fun attach(activity: Activity)
    fun release()

    fun hasPermission(permission: String): Boolean
    fun requestPermission(
        permission: String,
        permissionGranted: () -> Unit,
        permissionRestricted: () -> Unit
    )

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    )
}
