package f.q.a.b0

enum class NotifyIds(val id: Int) {
    RISK(1001),
    OPTIMIZE(1002),
    POWER_SAVING(1003),
    SPACE_SLIM(1004),
    CPU_COOLING(1005),
    CHARGING(1006),
    APK_MANAGEMENT_1(1007),
    APK_MANAGEMENT_2(1008),
    NO_RISK_2(1009),
    DAMAGE(1010)
}
