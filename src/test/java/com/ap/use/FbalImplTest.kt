/*
 * Robolectric tests that drive FbalImpl through its lifecycle: init extracts engine libraries and
 * the virus database and keeps a client id, connect binds ProxyService, and scans then report
 * Status objects through the registered callback. Every test shares the statuses list filled by
 * onStatus, which also asserts that each status arrives on the main looper. Scans only run after
 * connect(), which needs init, a running :fba process and a bound binder, in that order. finishOf
 * polls that list for a task's ScanFinishStatus, idling the main looper so posted statuses are
 * delivered. shutDown unbinds the service, and later scans are refused with -1.
 */
package com.ap.use

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import aveengine.service.AveEngine
import com.ap.use.Status.ConnectedStatus
import com.ap.use.Status.DisConnectedStatus
import com.ap.use.Status.ScanFinishStatus
import com.ap.use.Status.ScanProgressStatus
import com.ap.use.model.ScanInfo
import com.ap.use.model.VdbInfo
import fbal.bridge.engine.core.FbalEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.patch.app.core.common.helper.PatchUtils
import track.device.id.client.ClientIdHolder
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class FbalImplTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Records every status in arrival order, so tests can assert the exact sequence, such as a
     * single ConnectedStatus.
     */
    private val statuses = mutableListOf<Status>()
    /**
     * Runs as the callback; the looper assertion fails the test if FbalImpl delivers a status off
     * the main thread.
     */
    private val onStatus: (Status) -> Unit = {
        assertEquals(Looper.getMainLooper(), Looper.myLooper())
        statuses += it
    }

    /**
     * A config with all three values set; a default FbalConfig() makes init throw (see the init
     * test).
     */
    private fun config() = FbalConfig(token = "token", reportUrl = "http://localhost/report", cloudUrl = "http://localhost/cloud")

    // The host's part: the :fba process runs and ProxyService's binder answers the bind
    private fun connect() {
        // init must succeed first, otherwise there is nothing to connect.
        assertTrue(FbalImpl.init(app, config()))
        // Lists the :fba process as running; without it scans are refused with -1 and
        // DisConnectedStatus, as the last scan test shows.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(
            listOf(ActivityManager.RunningAppProcessInfo().apply { processName = "${app.packageName}:fba" }))
        val binder = Robolectric.buildService(ProxyService::class.java).create().get().onBind(Intent())
        // Makes bindService on ProxyService hand over the binder of a real service instance
        // created by Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ProxyService::class.java), binder)
        // The callback is set before connect so the ConnectedStatus it posts is captured.
        FbalImpl.callBack(onStatus)
        FbalImpl.connect()
        // Runs the posted service connection and status callbacks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waits up to 10 seconds of wall time, idling the main looper every 10 ms so statuses posted
     * by scan threads reach the list; throws AssertionError if no finish for taskId appears.
     */
    private fun finishOf(taskId: Long?): ScanFinishStatus {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            statuses.filterIsInstance<ScanFinishStatus>().firstOrNull { it.taskId == taskId }?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no finish for task $taskId")
    }

    /**
     * Builds a directory under filesDir with eicar.com, holding the standard test string the
     * bundled database lists, and clean.txt, which no entry matches.
     */
    private fun sdCard() = File(app.filesDir, "sd").apply {
        mkdirs()
        File(this, "eicar.com").writeText("X5O!P%@AP[4\\PZX54(P^)7CC)7}\$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!\$H+H*")
        File(this, "clean.txt").writeText("clean")
    }

    @Test
    fun initExtractsTheEngineFilesOnceAndKeepsTheClientId() {
        // Clearing the held id makes init supply one, so the later comparison shows where the id
        // came from.
        ClientIdHolder.provider().clientId = null
        val config = config()
        assertTrue(FbalImpl.init(app, config))
        val libs = app.getDir("libs", Context.MODE_PRIVATE)
        // Both ABI copies of libave.so must be extracted and non-empty.
        assertTrue(File(libs, "armeabi-v7a/libave.so").length() > 0 && File(libs, "arm64-v8a/libave.so").length() > 0)
        // The extracted database holds exactly one entry, naming EICAR-Test-File.
        assertEquals("44d88612fea8a8f36de82e1278abb02f EICAR-Test-File\n", File(app.filesDir, "cd.vdb").readText())
        assertEquals(config.clientId, ClientIdHolder.provider().readClientId())

        // A second init with the holder cleared again gives the new config the same client id as
        // the first, so the id is kept rather than regenerated.
        ClientIdHolder.provider().clientId = null
        val again = config()
        assertTrue(FbalImpl.init(app, again))
        assertEquals(config.clientId, again.clientId)

        // With the database emptied and the app_config init flag reset, init returns false.
        File(app.filesDir, "cd.vdb").writeText("")
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putBoolean("init", false).commit()
        assertFalse(FbalImpl.init(app, config()))
        assertThrows(Exception::class.java) { FbalImpl.init(app, FbalConfig()) }
    }

    @Test
    fun connectConfiguresTheEngineThenReportsConnected() {
        // Cleared so the next assertion shows that connect itself set the engine service.
        FbalEngine.service = null
        connect()
        assertNotNull(FbalEngine.service)
        assertEquals(listOf(ConnectedStatus), statuses)
    }

    @Test
    fun scansReportWhatTheVirusDatabaseLists() {
        connect()
        val eicar = File(sdCard(), "eicar.com")
        // Scanning the directory finds only eicar.com, with the virus name taken from the
        // database; clean.txt is not listed.
        val sd = finishOf(FbalImpl.scanFile(eicar.parent))
        assertEquals(listOf(eicar.path to "EICAR-Test-File"), sd.list!!.map { it.path to it.virusName })
        // A progress status at 100 percent is also posted for the same task.
        assertTrue(statuses.any { it is ScanProgressStatus && it.taskId == sd.taskId && it.percent == 100 })

        // Installs a package whose sourceDir is the test file, so app scans have something to
        // flag.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.eicar"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.eicar"; sourceDir = eicar.path }
        })
        assertEquals(listOf("com.example.eicar"), finishOf(FbalImpl.scanApps()).list!!.map { it.packageName })
        assertEquals(listOf(eicar.path), finishOf(FbalImpl.scanApp("com.example.eicar")).list!!.map { it.path })

        var cloudTask: Long? = null
        val infos = listOf(ScanInfo(path = eicar.path), ScanInfo(path = File(eicar.parent, "clean.txt").path))
        // doCloudScan runs on a separate thread that is joined before its task id is used.
        thread { cloudTask = FbalImpl.doCloudScan(infos, SourceType.Files) }.join()
        val cloud = finishOf(cloudTask)
        // The cloud scan finishes with type ScanCloud and lists only the infected path of the two
        // given.
        assertEquals(ScanType.ScanCloud to listOf(eicar.path), cloud.type to cloud.list!!.map { it.path })
    }

    @Test
    fun cancelStopsRunningScansAndShutDownEndsTheEngine() {
        connect()
        val dir = sdCard()
        // While the test holds the main queue, the scan threads wait to post their first progress
        val (first, second) = synchronized(Looper.getMainLooper().queue) {
            val first = FbalImpl.scanFile(dir.path)
            val second = FbalImpl.scanFile(dir.path)
            // cancelScan returns true for the first task while it is still running; cancelAll then
            // stops the second.
            assertTrue(FbalImpl.cancelScan(first!!))
            FbalImpl.cancelAll()
            first to second
        }
        // Both scans end with the cancelled code rather than a normal finish.
        assertEquals(AveEngine.CODE_CANCELLED, finishOf(first).code)
        assertEquals(AveEngine.CODE_CANCELLED, finishOf(second).code)
        // Cancelling a task that has already finished returns false.
        assertFalse(FbalImpl.cancelScan(first))
        assertEquals(VdbInfo(20250101, 1), FbalImpl.getVirusDatabaseInfo())

        FbalImpl.shutDown()
        // shutDown unbinds the same connection object that connect used.
        assertTrue(shadowOf(app).unboundServiceConnections.contains(FbalImpl.serviceConnection))
        assertEquals(-1L, FbalImpl.scanFile(dir.path))
    }

    @Test
    fun scansWithoutTheFbaProcessOrInputAreRefused() {
        // No connect(): no :fba process is registered and no service is bound.
        assertTrue(FbalImpl.init(app, config()))
        FbalImpl.callBack(onStatus)
        // scanApps is refused with -1 and reports DisConnectedStatus exactly once.
        assertEquals(-1L, FbalImpl.scanApps())
        assertEquals(listOf(DisConnectedStatus), statuses)
        // A null package name and an empty path are refused the same way.
        assertEquals(-1L, FbalImpl.scanApp(null))
        assertEquals(-1L, FbalImpl.scanFile(""))
        assertThrows(Exception::class.java) { FbalImpl.doCloudScan(listOf(ScanInfo()), SourceType.Files) }
        var emptyTask: Long? = null
        // An empty info list, run on a worker thread, yields -1.
        thread { emptyTask = FbalImpl.doCloudScan(emptyList(), SourceType.Files) }.join()
        assertEquals(-1L, emptyTask)
    }

    @Test
    fun proxyServiceWithoutTheEngineStopsItself() {
        val base = app.baseContext
        // Sets the Application's mBase field to a context whose class loader is the platform
        // loader, which has none of the app's classes.
        PatchUtils.setFieldValue(app, "mBase", object : ContextWrapper(base) {
            override fun getClassLoader(): ClassLoader = ClassLoader.getPlatformClassLoader()
        })
        // Under that loader ProxyService cannot find its engine classes and stops itself.
        assertTrue(shadowOf(Robolectric.buildService(ProxyService::class.java).create().get()).isStoppedBySelf)
    }
}
