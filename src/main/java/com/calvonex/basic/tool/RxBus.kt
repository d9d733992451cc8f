/*
 * A process-wide event bus. post() pushes any object into one PublishSubject, so only subscribers
 * present at that moment receive it. Subscriptions are grouped by string key in
 * CompositeDisposables, so dispose(key) cancels a whole group at once. The Any overloads key on
 * the class name, so all instances of one class share a single group.
 */
package com.calvonex.basic.tool

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object RxBus {
    val mBus: Subject<Any> = PublishSubject.create()
    private var cdHashMap = HashMap<String, CompositeDisposable>()

    fun post(o: Any) {
        mBus.onNext(o)
    }
    
    /**
     * Narrows the bus to events that are instances of T.
     */
    private inline fun <reified T> observe(): Observable<T> {
        return mBus.ofType(T::class.java)
    }

    fun subscribe(key: String, disposable: Disposable) {
        var cd: CompositeDisposable? = null
        // The first disposable for a key creates its group, and later ones join that group.
        if (cdHashMap[key] != null) {
             cd = cdHashMap[key]
            cd?.add(disposable)
        } else {
            cd = CompositeDisposable()
            cd.add(disposable)
            cdHashMap.put(key, cd)
        }
    }

    fun dispose(key: String) {
        var cd: CompositeDisposable? = cdHashMap[key]
        cd?.dispose()
        // Removing the key lets the next subscribe() start a fresh group; a disposed
        // CompositeDisposable would instantly dispose anything added to it.
        cdHashMap.remove(key)
    }

    fun subscribe(o: Any, disposable: Disposable) {
        subscribe(o.javaClass.name, disposable)
    }

    fun dispose(o: Any) {
        dispose(o.javaClass.name)
    }

}
