/*
 * Provides what the upload and download server screens share: a Wi-Fi check, the address string
 * shown to the user, a main-thread post, and the running server. The port comes from the static
 * PORT at construction. getAddress prefers the port the server really bound, so with PORT set to 0
 * a real number is still shown once the server listens.
 */
package app.bralarix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Locale;

/**
 * What the two server screens share: the Wi-Fi check, the address shown to the user and the
 * port, and the server that runs while the screen is shown.
 */
public class HttpHelperBase {
    /** The port the servers listen on (0: any free port, as the tests on a shared machine use). */
    public static int PORT = 8080;

    public final Context context;
    public final int port;
    public WebServerBase server;

    public HttpHelperBase(Context context) {
        this.context = context;
        // PORT is read once here, so a later change to it affects only helpers built afterwards.
        this.port = PORT;
    }

    /** Wi-Fi is switched on. */
    public final boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /** "address:port" of the running server. */
    public final String getAddress() {
        return hostAddress(context) + ":" + (server != null && server.getListeningPort() > 0 ? server.getListeningPort() : port);
    }

    /** Runs the task (showing the address, API 31 and later) on the main thread. */
    public final void runAfterStart(Runnable task) {
        // A new Handler on the main Looper is made on each call. The task runs on a later pass of
        // the main loop, not inside this call.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * The IPv4 address of the Wi-Fi network (its link properties, else the Wi-Fi connection
     * info). Without one, as on a host without Wi-Fi, this machine's loopback address.
     */
    public static String hostAddress(Context context) {
        Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm != null ? cm.getActiveNetwork() : null;
            NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
            LinkProperties props = network != null ? cm.getLinkProperties(network) : null;
            // Only a Wi-Fi transport counts here. On mobile data this block finds nothing, and the
            // Wi-Fi connection info below is tried.
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && props != null) {
                for (LinkAddress linkAddress : props.getLinkAddresses()) {
                    InetAddress address = linkAddress.getAddress();
                    if (address instanceof Inet4Address && !address.isAnyLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SecurityException e) {
            // without the network-state permission the Wi-Fi connection info is used
        }
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        // A missing WifiManager or missing connection info also ends up as 0, the same as
        // unconnected Wi-Fi, and so as loopback.
        int ip = info != null ? info.getIpAddress() : 0;
        if (ip == 0) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
        // The int holds the first octet in its lowest byte, so it is read from low to high:
        // 0x0101A8C0 gives 192.168.1.1.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }
}
