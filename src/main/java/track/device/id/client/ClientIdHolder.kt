/*
 * Keeps a client id as plain text in files/ids/client.id, which needs PatchUtils.application to be
 * set. readClientId returns "" when the file is absent, generateClientId makes a 32-character UUID
 * without dashes, and saveClientId creates the folder before writing.
 */
package track.device.id.client

import support.patch.app.core.common.helper.PatchUtils
import java.io.File
import java.util.UUID

class ClientIdHolder private constructor() {
    var clientId: String? = null

    val storageDir: File
        get() = File(PatchUtils.application.filesDir, "ids")

    private val idFile: File
        get() = File(storageDir, "client.id")

    fun readClientId(): String = if (idFile.isFile) idFile.readText() else ""

    fun generateClientId(): String = UUID.randomUUID().toString().replace("-", "")

    fun saveClientId(id: String) {
        storageDir.mkdirs()
        idFile.writeText(id)
    }

    companion object {
        private val instance = ClientIdHolder()

        fun provider(): ClientIdHolder = instance
    }
}
