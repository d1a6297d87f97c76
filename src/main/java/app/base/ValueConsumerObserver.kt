/*
 * Adapts a plain lambda to a LiveData Observer, passing each value on unchanged.
 */
package app.base

import androidx.lifecycle.Observer

/**
 * Hands each observed value to the consumer.
 */
class ValueConsumerObserver<T>(private val consumer: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = consumer(value)
}
