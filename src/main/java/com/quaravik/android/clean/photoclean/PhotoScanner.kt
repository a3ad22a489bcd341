/*
 * Walks a directory tree and lists each file whose extension, in any letter case, is a common
 * image type, with its path, size and modification time; items start unselected.
 */
package com.quaravik.android.clean.photoclean

import java.io.File

object PhotoScanner {
    private val extensions = setOf("jpg", "jpeg", "png", "webp", "gif")

    class PhotoItem(val path: String, val size: Long, val time: Long) {
        var selected = false
    }

    fun scan(root: File): List<PhotoItem> =
        root.walkTopDown()
            .filter { it.isFile && it.extension.lowercase() in extensions }
            .map { PhotoItem(it.path, it.length(), it.lastModified()) }
            .toList()
}
