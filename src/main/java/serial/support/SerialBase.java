/*
 * Empty abstract base class that declares no members and cannot be instantiated.
 */
package serial.support;

public abstract class SerialBase {
}
