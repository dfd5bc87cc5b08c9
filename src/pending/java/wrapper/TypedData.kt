package wrapper

import adapter.Typed

/**
 * Pairs an untyped payload with the type Typed requires; callers must cast data.
 */
class TypedData(override val type: Int, val data: Any) : Typed {

    companion object {}
}
