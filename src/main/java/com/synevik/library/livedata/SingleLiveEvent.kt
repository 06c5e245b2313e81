package com.synevik.library.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each value set through setValue reaches each wrapped observer at most once. Re-deliveries, such as on
 * lifecycle reactivation, are dropped.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val observersByOwner = ConcurrentHashMap<LifecycleOwner, MutableSet<PendingObserver<in T>>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // The wrapper starts not pending, so an observer added after a value gets nothing until
        // the next setValue call.
        val pendingObserver = PendingObserver(observer)
        val observers = observersByOwner[owner]
        if (observers != null) {
            observers.add(pendingObserver)
        } else {
            val newObservers = Collections.newSetFromMap(ConcurrentHashMap<PendingObserver<in T>, Boolean>())
            newObservers.add(pendingObserver)
            observersByOwner[owner] = newObservers
        }
        super.observe(owner, pendingObserver)
    }

    override fun removeObserver(observer: Observer<in T>) {
        for (entry in observersByOwner) {
            val removed = entry.value.filter { it == observer || it.wraps(observer) }
            if (entry.value.removeAll(removed) && entry.value.isEmpty()) {
                observersByOwner.remove(entry.key)
            }
            for (wrapper in removed) {
                super.removeObserver(wrapper)
            }
        }
        super.removeObserver(observer)
    }

    override fun setValue(value: T) {
        // Every wrapper must be marked before super.setValue dispatches; otherwise that delivery is
        // dropped.
        observersByOwner.values.forEach { it.forEach { observer -> observer.markPending() } }
        super.setValue(value)
    }

    // Forwards a value only once after it has been marked pending
    private class PendingObserver<T>(
            private val observer: Observer<in T>
    ) : Observer<T> {

        private val pending = AtomicBoolean(false)

        override fun onChanged(t: T) {
            // compareAndSet lets exactly one onChanged through per mark, even across threads.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }

        fun markPending() {
            pending.set(true)
        }

        fun wraps(other: Observer<*>): Boolean = observer == other
    }
}
