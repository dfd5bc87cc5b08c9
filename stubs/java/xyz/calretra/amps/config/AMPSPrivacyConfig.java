// Part of the AMPS ad SDK stand-in (see AMPSSDK): what the app allows the SDK to read.
package xyz.calretra.amps.config;

public class AMPSPrivacyConfig {
    public boolean isCanUseShakeAd() { return true; }
    public String getAndroidId() { return null; }
    public boolean isCanUseLocation() { return true; }
    public String getDevOaid() { return null; }
    public String getMacAddress() { return null; }
    public boolean isCanUseWriteExternal() { return true; }
    public boolean isCanUseSimOperator() { return true; }
    public boolean isCanUseIP() { return true; }
    public boolean isCanUseAppList() { return true; }
    public boolean isCanUseWifiState() { return true; }
    public boolean isCanUseAndroidId() { return true; }
    public boolean isSupportPersonalized() { return true; }
}
