package font

import com.meldatra.libbase.extensions.InstanceHolder

/** The text size the user chose in the font settings, applied to every screen's configuration. */
object FontSizeManager {
    private const val KEY = "sp_font_size"

    enum class FontSize(val scale: Float) { SMALL(0.9f), NORMAL(1.0f), LARGE(1.15f), EXTRA_LARGE(1.3f) }

    fun save(size: FontSize) {
        InstanceHolder.getInstance().putString(KEY, size.name)
    }

    fun load(): FontSize =
        FontSize.entries.firstOrNull { it.name == InstanceHolder.getInstance().getString(KEY, null) } ?: FontSize.NORMAL
}
