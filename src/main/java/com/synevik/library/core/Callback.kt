package com.synevik.library.core

/** The answer to a facade call: a result, or an error message. */
abstract class Callback<in T> {
    abstract fun onSuccess(result: T?)
    abstract fun onError(message: String)
}
