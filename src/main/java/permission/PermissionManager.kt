/*
 * Runs Android runtime permission checks and requests through one attached Activity, and each
 * check throws if none is attached. requestPermissions calls the granted callback at once when
 * everything is held. Otherwise it stores both callbacks, requests only the missing permissions
 * with code 1001 and waits for the host to forward the result to onRequestPermissionsResult. That
 * method invokes one callback and clears both. Only one set of callbacks is kept, so a second
 * request before the result replaces the first one's callbacks.
 */
package permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionManager private constructor() : PermissionRequester {
    /**
     * Nullable so release can drop the activity, after which every check throws until attach runs
     * again.
     */
    private var activity: Activity? = null

    private var permissionGrantedCallback: (() -> Unit)? = null
    private var permissionRestrictedCallback: (() -> Unit)? = null

    /**
     * Reused across requests and holding only permissions that were missing when the request was
     * made.
     */
    private val pendingPermissions = mutableListOf<String>()

    override fun attach(activity: Activity) {
        this.activity = activity
    }

    override fun release() {
        activity = null
        permissionGrantedCallback = null
        permissionRestrictedCallback = null
    }

    override fun hasPermission(permission: String): Boolean {
        checkAttached()
        return ContextCompat.checkSelfPermission(activity!!, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun requestPermission(
        permission: String,
        permissionGranted: () -> Unit,
        permissionRestricted: () -> Unit
    ) {
        requestPermissions(
            listOf(permission),
            permissionGranted,
            permissionRestricted
        )
    }

    /**
     * Returns true for an empty list, and checks every entry without stopping at the first missing
     * one.
     */
    fun hasAllPermissions(permissions: List<String>): Boolean {
        checkAttached()
        var hasAllPermissions = true
        permissions.forEach { p ->
            if (!hasPermission(p)) {
                hasAllPermissions = false
            }
        }
        return hasAllPermissions
    }

    fun requestPermissions(
        permissions: List<String>,
        permissionGranted: () -> Unit,
        permissionRestricted: () -> Unit
    ) {
        checkAttached()
        // For example, with camera held and microphone missing, only microphone is requested.
        if (hasAllPermissions(permissions)) {
            permissionGranted()
        } else {
            requestPendingPermissions(permissions, permissionGranted, permissionRestricted)
        }
    }

    private fun requestPendingPermissions(
        permissions: List<String>,
        permissionGranted: () -> Unit,
        permissionRestricted: () -> Unit
    ) {
        permissionGrantedCallback = permissionGranted
        permissionRestrictedCallback = permissionRestricted

        // Cleared so names from an earlier request are not asked for again.
        pendingPermissions.clear()
        permissions.forEach {
            if (!hasPermission(it)) {
                pendingPermissions.add(it)
            }
        }

        // 1001 is the request code matched in onRequestPermissionsResult
        ActivityCompat.requestPermissions(
            activity!!,
            pendingPermissions.toTypedArray(),
            1001
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results with other request codes are ignored and leave the stored callbacks in place.
        when (requestCode) {
            1001 -> {
                // The outcome comes from re-checking the returned permissions against the
                // activity, not from grantResults. An empty array is an interrupted request.
                if (permissions.isNotEmpty() && hasAllPermissions(permissions.toList())) {
                    permissionGrantedCallback?.invoke()
                } else {
                    permissionRestrictedCallback?.invoke()
                }
                // Cleared so a repeated or stale result cannot fire the same callback twice.
                permissionGrantedCallback = null
                permissionRestrictedCallback = null
            }
        }
    }

    private fun checkAttached() {
        if (activity == null) {
            throw RuntimeException("${PermissionManager::class.java.simpleName} dependency not set")
        }
    }

    companion object {
        fun create(): PermissionManager {
            return PermissionManager()
        }
    }
}
