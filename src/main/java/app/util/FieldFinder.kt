package app.util

import java.lang.reflect.Field

object FieldFinder {
    /** The named field of the object's class or a superclass, made accessible; null if none. */
    fun findField(instance: Any, name: String): Field? {
        var type: Class<*>? = instance.javaClass
        while (type != null) {
            try {
                return type.getDeclaredField(name).apply { isAccessible = true }
            } catch (e: NoSuchFieldException) {
                type = type.superclass
            }
        }
        return null
    }
}
