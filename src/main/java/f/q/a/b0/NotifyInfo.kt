package f.q.a.b0

// What a banner notification says: its style, the title with its highlighted part, the summary,
// the button's words and the mark at its bottom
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
