package f.q.a.b0

import lib.base.kit.util.ConfigStore

object GuideFeature {
    fun isGuideEnabled(): Boolean = ConfigStore.getBoolean("notify_guide")
}
