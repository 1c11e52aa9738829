/*
 * Holds exactly one of two values. Here, Left carries a successful response and Right carries a
 * DraviviaException.
 */
package com.dravivia.sdk.utility

sealed class Either<out A, out B> {

    companion object {
        fun <A> left(value: A): Either<A, Nothing> = Left(value)

        fun <B> right(value: B): Either<Nothing, B> = Right(value)
    }

    data class Left<out A>(val value: A) : Either<A, Nothing>()
    data class Right<out B>(val value: B) : Either<Nothing, B>()
}
