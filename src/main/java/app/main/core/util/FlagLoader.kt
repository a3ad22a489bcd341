/*
 * A suspend function object that, when invoked on a coroutine scope, reads a boolean from
 * AppDataStore under its key, falling back to the default, and writes it into the caller's
 * BooleanRef, where the caller reads it after the call.
 */
package app.main.core.util

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

import lib.app.core.base.AppDataStore

class FlagLoader(
    private val ref: Ref.BooleanRef,
    private val key: String,
    private val default: Boolean,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ref.element = AppDataStore.getBoolean(key, default)
    }
}
