/*
 * Gives access to the SerialContext that an implementing codec uses.
 */
package serial.context;

public interface ContextProvider {
  serial.runtime.SerialContext getContext();
}
