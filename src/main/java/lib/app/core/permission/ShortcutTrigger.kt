/*
 * Holds one compile-time string constant, the key for the quick-clean shortcut trigger.
 */
package lib.app.core.permission

object ShortcutTrigger {
    const val triggerKey = "quick_clean_shortcut"
}
