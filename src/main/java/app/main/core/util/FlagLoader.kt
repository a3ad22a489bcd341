package app.main.core.util

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

import lib.app.core.base.AppDataStore

// Reads a stored flag into ref (run by runBlocking); completion: the caller's, none here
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
