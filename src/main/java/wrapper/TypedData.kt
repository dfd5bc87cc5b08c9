package wrapper

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Pairs an untyped payload with the type MultiItemEntity requires; callers must cast data.
 */
class TypedData(val type: Int, val data: Any) : MultiItemEntity {
    override val itemType: Int get() = type

    companion object {}
}
