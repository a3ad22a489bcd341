package f.q.a.b0

data class NotifyInfo(
    val style: NotifyStyle,
    val title: String,
    val highlight: String,
    val summary: String,
    val btnStr: String,
    val mark: String
)

enum class NotifyStyle {
    Risk, Optimize, PowerSaving, SecureLock, CpuCooling, Charging, AppManage, AppManage2, NoRisk, Damage
}
