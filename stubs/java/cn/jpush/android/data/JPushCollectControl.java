// Stand-in for JPush's data-collection switches (cn.jpush.android.data): the builder keeps them.
package cn.jpush.android.data;

public final class JPushCollectControl {
    /**
     * These switches are never read here, since JPushInterface.setCollectControl ignores them;
     * JPush itself uses them to limit the device data it collects.
     */
    final boolean imei, mac, imsi, ssid, bssid, wifi, cell;

    private JPushCollectControl(Builder b) {
        imei = b.imei;
        mac = b.mac;
        imsi = b.imsi;
        ssid = b.ssid;
        bssid = b.bssid;
        wifi = b.wifi;
        cell = b.cell;
    }

    public static final class Builder {
        private boolean imei = true, mac = true, imsi = true, ssid = true, bssid = true, wifi = true, cell = true;

        public Builder imei(boolean on) { imei = on; return this; }
        public Builder mac(boolean on) { mac = on; return this; }
        public Builder imsi(boolean on) { imsi = on; return this; }
        public Builder ssid(boolean on) { ssid = on; return this; }
        public Builder bssid(boolean on) { bssid = on; return this; }
        public Builder wifi(boolean on) { wifi = on; return this; }
        public Builder cell(boolean on) { cell = on; return this; }

        public JPushCollectControl build() {
            return new JPushCollectControl(this);
        }
    }
}
