package f.q.a.b0

object NotifyColors {
    fun backgroundColor(info: NotifyInfo): Int = when (info.style) {
        NotifyStyle.Risk -> 0xFFE53935.toInt()
        NotifyStyle.Damage -> 0xFFFB8C00.toInt()
        NotifyStyle.NoRisk -> 0xFF43A047.toInt()
        else -> 0xFF1E88E5.toInt()
    }
}
