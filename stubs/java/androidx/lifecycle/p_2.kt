// Stand-in for androidx.lifecycle's MutableLiveData under the obfuscated name the code uses (p_2):
// o = removeObservers, i = observe, m = post a value (from any thread).
package androidx.lifecycle

class p_2<T> : MutableLiveData<T>() {

    fun o(owner: LifecycleOwner) = removeObservers(owner)

    fun i(owner: LifecycleOwner, observer: (T) -> Unit) = observe(owner, Observer<T> { observer(it) })

    fun m(value: T) = postValue(value)
}
