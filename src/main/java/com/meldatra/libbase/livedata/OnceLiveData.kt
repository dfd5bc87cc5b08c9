/*
 * MutableLiveData that hands each new value to observers at most once. Setting or posting a value
 * clears a single flag, and each wrapped observer must win that flag before its callback runs.
 */
package com.meldatra.libbase.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class OnceLiveData<T> : MutableLiveData<T>() {
    private val delivered = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { t -> deliverOnce(this, observer, t) }
    }

    override fun postValue(value: T) {
        delivered.set(false)
        super.postValue(value)
    }

    override fun setValue(value: T) {
        delivered.set(false)
        super.setValue(value)
    }

    private fun deliverOnce(data: OnceLiveData<T>, observer: Observer<in T>, value: T) {
        // The flag is shared by all observers, so with two active observers only the first one
        // notified receives the value and the other sees nothing until the next set or post.
        if (data.delivered.compareAndSet(false, true)) {
            observer.onChanged(value)
        }
    }
}
