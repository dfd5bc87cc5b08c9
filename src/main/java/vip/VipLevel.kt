package vip

/**
 * A member's star level by the id the server gives (starLevelId): its badge and local name, shown
 * when the server sends no level name.
 */
class VipLevel(val levelImg: Int?, val levelName: String) {
    companion object {
        fun fromId(id: Long): VipLevel = VipLevel(null, "${id}星会员")
    }
}
