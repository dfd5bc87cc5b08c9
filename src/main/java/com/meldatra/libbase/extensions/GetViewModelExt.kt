/*
 * Returns the first type argument of obj's direct generic superclass as a Class.
 */
package com.meldatra.libbase.extensions

import java.lang.reflect.ParameterizedType

fun <VM> getViewModelClass(obj: Any): Class<VM> {
    val types = (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
    return types[0] as Class<VM>
}
