package com.ce.android.base.app.util.recaptcha

/**
 * Keeps the observers of a reCAPTCHA setting; a subclass calls callObservers() when the setting changes.
 */
abstract class RecaptchaSubject {

    private val observers = mutableListOf<() -> Unit>()

    fun addObserver(observer: () -> Unit) {
        observers.add(observer)
    }

    fun removeObserver(observer: () -> Unit) {
        // Removes by equality, which for a lambda means the same instance that was added.
        observers.remove(observer)
    }

    protected fun callObservers() {
        // Iterates a copy, so an observer may add or remove observers while being called.
        observers.toList().forEach { it() }
    }
}
