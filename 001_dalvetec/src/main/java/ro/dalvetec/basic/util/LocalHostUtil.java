package ro.dalvetec.basic.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for retrieving data about the machine that it's run on.
 */
public class LocalHostUtil {

  /**
   * @return local host name
   * @throws UnknownHostException
   */
  public static String getLocalHostName() throws UnknownHostException {
    String name = getHostNameOrIp(true);
    if (logger.isDebugEnabled()) {
      logger.debug("The local host name is " + name);
    }
    return name;
  }
  
  /**
   * @return the IP address of the local machine
   * @throws UnknownHostException
   */
  public static String getLocalHostAddress() throws UnknownHostException {
    String ip = getHostNameOrIp(false);
    if (logger.isDebugEnabled()) {
      logger.debug("The local host IP is " + ip);
    }
    return ip;
  }
  
  /**
   * @param getName <code>true</code> to return the name of the local machine.
   *                <code>false</code> to return the ip.
   *                
   * @return the name or IP address of the local machine.
   * @throws UnknownHostException 
   */
  private static String getHostNameOrIp(boolean getName) throws UnknownHostException {
    String host;
    if (getName) {
      host = InetAddress.getLocalHost().getHostName();
    } else {
      host = InetAddress.getLocalHost().getHostAddress();
    }
    return host;
  }

  /**
   * Private constructor.
   */
  private LocalHostUtil() {
    //Nothing
  }

  /**
   * Logger for logging.
   */

  private static final Logger logger = LoggerFactory.getLogger(LocalHostUtil.class);

  /**
   * 
   * @return mac address of principal interface or <code>null</code>.
   */
  public static String getMacHardwareAddress() {
    /* Documentation extracted from apidocs:
     * Constructs and returns the hardware address of this interface, if it has one and if the program has sufficient 
     * privilege to access that information. This is a low-level API; whether the returned value is a nicely formatted 
     * MAC address or a more obscure binary string is system-dependent. Callers who want a nicely formatted MAC address 
     * should instead call the convenience method with an integer argument. Returns: 
     * the hardware address of this interface, or null if the address is not available, or an error occurs. 
     */
    String macAddress = null;
    
    // Any error, including runtime ones, is only logged and the method then returns whatever was
    // found so far, possibly null.
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("Get the MAC address by iterating interfaces.");
      }
      Enumeration<NetworkInterface> networks =
          NetworkInterface.getNetworkInterfaces();
      List<InterfaceAndMac> macs = new ArrayList<InterfaceAndMac>();
      while (networks.hasMoreElements()) {
        NetworkInterface network = networks.nextElement();
        // Loopback, virtual and point-to-point interfaces are skipped so the address belongs to a
        // physical adapter.
        if (!network.isLoopback() &&
            !network.isVirtual() &&
            !network.isPointToPoint()) {
          String interfaceName = network.getDisplayName();

          if (logger.isDebugEnabled()) {
            logger.debug("Candidate interface " + interfaceName);
          }

          byte[] mac = network.getHardwareAddress();
          if (mac != null) {
            macAddress = serializeMacAddress(mac);
            InterfaceAndMac itf = new InterfaceAndMac(
                interfaceName, macAddress);

            macs.add(itf);
            if (logger.isDebugEnabled()) {
              logger.debug(interfaceName + " " + macAddress);
            }
          }
        }
      }

      if (macs.size() > 0) {
        // The sort is stable, so "en" interfaces come first and the others keep their listing
        // order.
        Collections.sort(macs);

        macAddress = macs.get(0).getMacAddress();
      }

    } catch(Throwable t) {
      if (logger.isDebugEnabled()) {
        logger.debug(t.getMessage(), t);
      }
      // Failures are only logged.
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Mac Address: {}", macAddress);
    }

    return macAddress;
  }

  static class InterfaceAndMac implements Comparable<InterfaceAndMac> {
    /**
     * Stands in for a null name or address; getMacAddress maps it back to null.
     */
    private static final String UNNAMED = "zz-unnamed";
    private String interfaceName;
    private String macAddress;

    public InterfaceAndMac(String interfaceName, String macAddress) {
      super();
      this.interfaceName = interfaceName;
      if (this.interfaceName == null) {
        this.interfaceName = UNNAMED;
      }
      this.macAddress = macAddress;
      if (this.macAddress == null) {
        this.macAddress = UNNAMED;
      }
    }

    public String getMacAddress() {
      String result = macAddress;
      if (UNNAMED.equals(macAddress)) {
        // null or unnamed is via convention the same thing
        // keep interface name for debugging.
        result = null;
      }
      return result;
    }

    /**
     * Orders only by the "en" prefix; all other interfaces compare equal.
     */
    @Override
    public int compareTo(InterfaceAndMac o) {
      // Put interfaces starting with 'en' first.
      boolean nsw = interfaceName.startsWith("en");
      boolean osw = o.interfaceName.startsWith("en");
      if (nsw && !osw) {
        return -1;
      } else if (!nsw && osw) {
        return 1;
      } else {
        return 0;
      }
    }

    @Override
    public String toString() {
      return interfaceName + " / " + macAddress;
    }
  }

  /**
   * Formats the MAC address as hyphen separated hex bytes.
   * 
   * @param mac The hardware address.
   * @return a formatted MAC address.
   */
  private static String serializeMacAddress(byte[] mac) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < mac.length; i++) {
      // Example: bytes 0x00, 0x1A, 0xFF give "00-1A-FF", with no trailing hyphen.
      sb.append(
          String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : "")
          );
    }

    return sb.toString();
  }
}
