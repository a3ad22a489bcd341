/*
 * A callable whose invoke body is empty; its companion holds one shared instance for reuse.
 */
package com.quaravik.android.main

class NoOpUnitAction : () -> Unit {
    override fun invoke() {
    }

    companion object {
        val instance = NoOpUnitAction()
    }
}
