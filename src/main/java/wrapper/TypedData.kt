package wrapper

import com.chad.library.adapter.base.entity.MultiItemEntity as Typed

/**
 * Pairs an untyped payload with the type Typed requires; callers must cast data.
 */
class TypedData(val type: Int, val data: Any) : Typed {
    override val itemType: Int get() = type

    companion object {}
}
