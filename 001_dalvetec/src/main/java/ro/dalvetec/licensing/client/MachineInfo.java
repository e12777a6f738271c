package ro.dalvetec.licensing.client;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * The host name and hardware address that identify this machine to the license server.
 */
class MachineInfo {

  /** The single instance. */
  private static MachineInfo instance;

  /** The host name. */
  private final String hostName;
  /** The first hardware address, <code>null</code> when none is found. */
  private final String macAddress;

  /**
   * Reads the values of this machine.
   */
  private MachineInfo() {
    String host;
    try {
      host = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      host = "localhost";
    }
    hostName = host;
    String mac = null;
    try {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        byte[] hw = ni.isLoopback() ? null : ni.getHardwareAddress();
        if (hw != null && hw.length > 0) {
          StringBuilder sb = new StringBuilder();
          for (byte b : hw) {
            sb.append(sb.length() > 0 ? "-" : "").append(String.format("%02X", b));
          }
          mac = sb.toString();
          break;
        }
      }
    } catch (SocketException e) {
      // No address.
    }
    macAddress = mac;
  }

  /**
   * @return The values of this machine.
   */
  static synchronized MachineInfo getInstance() {
    if (instance == null) {
      instance = new MachineInfo();
    }
    return instance;
  }

  /** @return The host name. */
  String getHostName() {
    return hostName;
  }

  /** @return The hardware address, <code>null</code> when none is found. */
  String getMacAddress() {
    return macAddress;
  }
}
