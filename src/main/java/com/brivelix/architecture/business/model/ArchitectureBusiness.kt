package com.brivelix.architecture.business.model

/** The code and message a business call answered with. */
data class BusinessMetadata(
    val code: Int?,
    val message: String?,
)

/** One step of a business call: loading, then its success or its error. */
sealed interface ArchitectureBusiness<out T> {
    data object Loading : ArchitectureBusiness<Nothing>

    data class Success<T>(val data: T, val metadata: BusinessMetadata? = null) : ArchitectureBusiness<T>

    data class Error(val metadata: BusinessMetadata?, val throwable: Throwable? = null) : ArchitectureBusiness<Nothing>
}
