// Stand-in for the result of a detector call (Play services Task), already complete when it is returned: its
// success listener gets the result, its failure listener the error.
package com.google.android.gms.tasks

class Task<TResult> internal constructor(private val result: TResult?, private val error: Exception?) {

    fun addOnSuccessListener(listener: (TResult) -> Unit): Task<TResult> = apply { result?.let(listener) }

    fun addOnFailureListener(listener: (Exception) -> Unit): Task<TResult> = apply { error?.let(listener) }
}
