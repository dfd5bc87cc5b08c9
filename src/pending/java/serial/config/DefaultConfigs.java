/*
 * Builds one CodecConfig at class load from five Defaults.empty() values and a false flag; every
 * getDefaultConfig call returns that same instance.
 */
package serial.config;

import util.Defaults;

public abstract class DefaultConfigs {

  public static final serial.config.CodecConfig defaultConfig = new serial.config.CodecConfigImpl(Defaults.empty(), Defaults.empty(), Defaults.empty(), Defaults.empty(), Defaults.empty(), false);

  public static final serial.config.CodecConfig getDefaultConfig() {
    return defaultConfig;
  }
}
