/*
 * Declares no methods, so implementing it only adds this type to a class.
 */
package serial.json;

public interface SerialTag {

}
