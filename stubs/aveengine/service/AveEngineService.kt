// Stand-in: the antivirus engine's service, which ProxyService loads by name and binds through
package aveengine.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

class AveEngineService : Service() {
    private val engine = AveEngine(this)

    override fun onBind(intent: Intent?): IBinder = engine
}
