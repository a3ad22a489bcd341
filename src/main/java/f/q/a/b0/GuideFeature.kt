package f.q.a.b0

import lib.base.kit.util.ConfigStore

// Remote-config switch of the guide-style banner (off unless the config turns it on)
object GuideFeature {
    fun isGuideEnabled(): Boolean = ConfigStore.getBoolean("notify_guide")
}
