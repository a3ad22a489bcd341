package f.q.a.b0

import android.app.NotificationChannel
import android.app.NotificationManager

import f.e.e.d.AppContext

object NotificationChannelHelper {
    const val CHANNEL_ID = "banner"

    fun createChannel(id: String, name: String, importance: Int, showBadge: Boolean, description: String) {
        val channel = NotificationChannel(id, name, importance)
        channel.setShowBadge(showBadge)
        channel.description = description
        AppContext.app().getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }
}
