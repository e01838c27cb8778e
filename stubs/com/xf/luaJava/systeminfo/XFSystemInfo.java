// Stand-in for the game framework's (com.xf) device info helper: reads what it can of this machine.
package com.xf.luaJava.systeminfo;

import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class XFSystemInfo {

    /** The first network interface that is up and not the loopback, or null. */
    private static NetworkInterface network() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback()) {
                    return ni;
                }
            }
        } catch (SocketException e) {
            // no interfaces to read
        }
        return null;
    }

    public static String getIp() {
        NetworkInterface ni = network();
        if (ni != null && ni.getInetAddresses().hasMoreElements()) {
            return ni.getInetAddresses().nextElement().getHostAddress();
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public static String getNetInfo() {
        NetworkInterface ni = network();
        return ni == null ? "none" : ni.getName();
    }

    public static String getDeviceId() {
        try {
            NetworkInterface ni = network();
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac != null) {
                StringBuilder id = new StringBuilder();
                for (byte b : mac) {
                    id.append(String.format("%02x", b));
                }
                return id.toString();
            }
        } catch (SocketException e) {
            // fall back to the build's serial
        }
        return Build.SERIAL;
    }
}
