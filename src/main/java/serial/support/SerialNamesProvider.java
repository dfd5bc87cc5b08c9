/*
 * Exposes a set of serial names as a raw, untyped Set.
 */
package serial.support;

import java.util.Set;

public interface SerialNamesProvider {

    Set getSerialNames();
}
