/*
 * A callable that does nothing when invoked; its companion keeps one reusable shared instance.
 */
package com.quaravik.android.main

class EmptyUnitAction : () -> Unit {
    override fun invoke() {
    }

    companion object {
        val instance = EmptyUnitAction()
    }
}
