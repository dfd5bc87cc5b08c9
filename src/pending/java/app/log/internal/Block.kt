/*
 * Wraps a BlockSupplier so that runBlock can use it as a receiver.
 */
package app.log.internal

import functions.BlockSupplier

class Block(val block: BlockSupplier)
