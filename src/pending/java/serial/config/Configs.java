/*
 * Public accessor that returns the shared default CodecConfig held by DefaultConfigs.
 */
package serial.config;

public abstract class Configs {

  public static final serial.config.CodecConfig getDefaultConfig() {
    return serial.config.DefaultConfigs.getDefaultConfig();
  }
}
