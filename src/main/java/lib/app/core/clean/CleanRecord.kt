/*
 * Counts pending junk as the size of JunkScanner's last file list.
 */
package lib.app.core.clean

import lib.scan.engine.callback.JunkScanner

object CleanRecord {
    // junk files found and not cleaned
    fun pendingCount(): Int = JunkScanner.junkFiles.size
}
