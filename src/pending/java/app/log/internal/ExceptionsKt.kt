/*
 * Records a suppressed exception through SuppressStrategy and skips self-suppression.
 */
package app.log.internal

import platform.SuppressStrategy

fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        SuppressStrategy.strategy.addSuppressed(this, exception)
    }
}
