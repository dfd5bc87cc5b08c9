/*
 * Works out which IP versions the device can use, as a bit set where 1 is IPv4, 2 is IPv6 and 3 is
 * both. detectIpStack first gets bits from the two UdpConnectType calls through
 * getUdpConnectFlags. When more detection is asked for and that gives 3, it rescans network
 * interfaces with detectStackFromInterfaces, which skips local addresses and picks an interface by
 * the active network type. detectIpStackQuick and detectIpStackLocal differ only in whether that
 * rescan runs, and errors are logged through IpLog.
 */
package app.ipstack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aliyun.ams.ipdetector.UdpConnectType;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public abstract class Inet64Util {

    static {
        // Any Throwable from loading the native library is swallowed, so class initialisation
        // still completes.
        try {
            System.loadLibrary("ipdetector");
        } catch (Throwable e) {
        }
    }

    /**
     * 通过UDP连接检测Android设备上的IP栈；needMoreDetect为true且结果为双栈时，再根据网卡地址复核
     *
     * @return int ipStack
     */
    public static int detectIpStack(Context context, boolean needMoreDetect) {
        // Starts at 0, so a throw inside getUdpConnectFlags returns 0; if the interface scan
        // throws instead, the UDP value stays.
        int ipStack = 0;
        String detectType = null;
        try {
            detectType = "udp_connect";
            ipStack = getUdpConnectFlags();
            // The rescan can only lower a dual-stack result to IPv4-only: a scan result of 0 or 2
            // leaves 3 in place.
            if (needMoreDetect && ipStack == 3) {
                int newStack = detectStackFromInterfaces(context);
                if (newStack == 1) {
                    IpLog.logInfo("ams.Inet64Util", "startIpStackDetect ip stack: " + ipStack + ", new stack: " + newStack);
                    ipStack = newStack;
                }
            }

        } catch (Throwable th) {
            IpLog.logError("ams.Inet64Util", "[detectIpStack]error.", th);
        }
        IpLog.logInfo("ams.Inet64Util", "detectIpStack ip stack: " + ipStack + ", detectType: " + detectType + "checkLocal: " + needMoreDetect);
        return ipStack;
    }

    public static boolean isLocalAddress(InetAddress inetAddress) {
        // Loopback, link-local and wildcard addresses count as local and never set a stack bit in
        // the interface scan.
        return inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress() || inetAddress.isAnyLocalAddress();
    }

    /**
     * 详细检测API ipstack
     */
    public static int detectIpStackLocal(Context context) {
        return detectIpStack(context, true);
    }

    /**
     * 根据各网卡的非本地地址判断IP栈，多个网卡时取当前网络类型对应的网卡
     */
    public static int detectStackFromInterfaces(Context context) throws SocketException {
        // Maps each interface's lowercased display name to its nonzero bits; sorted keys make the
        // prefix search below take the alphabetically first match, and a repeated name keeps the
        // last value put.
        TreeMap<String, Integer> linkInterfaces = new TreeMap<>();
        Iterator interfaceIterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

        while (true) {
            NetworkInterface interfaceKey;
            // The inner do-while skips interfaces with no addresses; once the iterator runs out,
            // the result is decided from the collected map.
            do {
                if (!interfaceIterator.hasNext()) {
                    // No usable interface gives 0, and a single one gives its own bits without any
                    // network type check.
                    if (linkInterfaces.isEmpty()) {
                        return 0;
                    } else if (linkInterfaces.size() == 1) {
                        return linkInterfaces.firstEntry().getValue();
                    } else {
                        // With several interfaces, the active network type picks a name prefix; if
                        // the network is neither Wi-Fi nor mobile, the prefix stays null and the
                        // result is 0.
                        String netPrefix = null;
                        if (isWifiNetwork(context)) {
                            // wifi
                            netPrefix = "wlan";
                        } else if (isMobileNetwork(context)) {
                            // mobile
                            netPrefix = "rmnet";
                        }

                        int ipStack = 0;
                        if (netPrefix != null) {
                            Iterator entryIterator = linkInterfaces.entrySet().iterator();
                            while (entryIterator.hasNext()) {
                                Map.Entry<String, Integer> entry = (Map.Entry) entryIterator.next();
                                // For example, on mobile with rmnet0=2 and rmnet1=1, rmnet0 is
                                // seen first and 2 is chosen.
                                if (entry.getKey().startsWith(netPrefix)) {
                                    ipStack = entry.getValue();
                                    break;
                                }
                            }
                        }

                        // An IPv6-only pick is merged with the bits of v4-wlan0, which the wlan
                        // prefix cannot match: wlan0=2 with v4-wlan0=1 gives 3.
                        if (ipStack == 2 && linkInterfaces.containsKey("v4-wlan0")) {
                            ipStack |= linkInterfaces.remove("v4-wlan0");
                        }
                        return ipStack;
                    }
                }

                interfaceKey = (NetworkInterface) interfaceIterator.next();
            }
            while (interfaceKey.getInterfaceAddresses().isEmpty());

            String displayName = interfaceKey.getDisplayName();
            IpLog.logInfo("ams.Inet64Util", "find NetworkInterface:" + displayName);
            int ipStack = 0;

            for (InterfaceAddress interfaceAddress : interfaceKey.getInterfaceAddresses()) {
                InetAddress address = interfaceAddress.getAddress();
                if (address instanceof Inet6Address) {
                    Inet6Address inet6Address = (Inet6Address) address;
                    if (!isLocalAddress(inet6Address)) {
                        IpLog.logInfo("ams.Inet64Util", "Found IPv6 address:" + inet6Address.toString());
                        if ((ipStack & 2) != 2) {
                            ipStack |= 2;
                        }
                    }
                } else if (address instanceof Inet4Address) {
                    Inet4Address inet4Address = (Inet4Address) address;
                    // IPv4 addresses beginning with 192.168.43. are skipped along with local ones.
                    if (!isLocalAddress(inet4Address) && !inet4Address.getHostAddress().startsWith("192.168.43.")) {
                        IpLog.logInfo("ams.Inet64Util", "Found IPv4 address:" + inet4Address.toString());
                        if ((ipStack & 1) != 1) {
                            ipStack |= 1;
                        }
                    }
                }
            }
            if (ipStack != 0) {
                linkInterfaces.put(displayName.toLowerCase(), ipStack);
            }
        }
    }

    public static int detectIpStackQuick(Context context) {
        return detectIpStack(context, false);
    }

    /**
     * 返回udp检测IP栈flag
     *
     * @return 3 双栈，2 IPv6, 1 IPv4, 0 未知
     */
    public static int getUdpConnectFlags() {
        // Each UdpConnectType call that returns true adds its bit, so both true gives 3 and both
        // false gives 0.
        int ipStack = 0;
        // IPv4
        if (UdpConnectType.OooO00o()) {
            ipStack |= 1;
        }
        // IPv6
        if (UdpConnectType.OooO0O0()) {
            ipStack |= 2;
        }
        return ipStack;
    }

    /**
     * 判断当前网络是否为移动数据
     */
    public static boolean isMobileNetwork(Context context) {

        final ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields false rather than an error.
        final NetworkInfo info = manager.getActiveNetworkInfo();

        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;

    }

    /**
     * 判断当前网络是否为Wi-Fi
     */
    public static boolean isWifiNetwork(Context context) {

        final ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo info = manager.getActiveNetworkInfo();

        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;

    }

}
