package ro.dalvetec.activation.sysinfo.collector;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MAC address collector. Obtains the MAC address of local computer(s) through JavaAPI.
 * We need to obtain all NICs from which we need to obtain MAC addresses.
 *
 */
public class JavaApiPhysicalAddresses {

    /**
     * Convert an array of bytes indicating MAC address into an readable string.
     *
     * @param mac A byte array holding a MAC address.
     * @return The formatted MAC address.
     */
    protected String formatMac(byte[] mac) {
        if (mac == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two uppercase hex digits, joined by '-'; a negative byte still prints
        // as two digits, so 0xE0 gives "E0" and six bytes give "00-1A-2B-3C-4D-5E".
        for (int i = 0; i < mac.length; i++) {
            // An empty array yields an empty string, which is still added to the set.
            sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
        }
        return sb.toString();
    }

    /**
     * Logger instance.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(JavaApiPhysicalAddresses.class.getName());

    /**
     * Tunnel-adapter MAC address added when tunnel interfaces are included.
     */
    private static final String TUNNEL_MAC_HARDCODED = "00-00-00-00-00-00-00-E0";

    /**
     * Collects MAC address from all network interfaces.
     *
     * @param includeTunnel If point to point interfaces and the tunnel address should be included.
     *
     * @return The MAC address of local computer(s), obtained from all NICs.
     *
     * @throws SocketException
     */
    public String collectPhysicalAddresses(boolean includeTunnel) throws SocketException {
        Enumeration<NetworkInterface> e = getNetworkInterfaces();

        // A sorted set drops duplicates and makes the result independent of interface enumeration
        // order, so the hash stays stable across calls.
        Set<String> macs = new TreeSet<>();

        while (e.hasMoreElements()) {
            byte[] physicalAddress = getHardwareAddresses(e.nextElement(), includeTunnel);
            String mac = formatMac(physicalAddress);
            if (mac != null) {
                macs.add(mac);
            }
        }
        if (includeTunnel) {
            // A fixed entry is added whenever tunnel interfaces are included, so the two modes
            // never give the same signature.
            macs.add(TUNNEL_MAC_HARDCODED);
        }

        LOGGER.debug("Macs: {}", macs);
        // Produces the set's bracketed form, e.g. "[00-1A-2B-3C-4D-5E]"; with no usable interface
        // and no tunnel this is "[]", which is not blank, so it is still hashed.
        return macs.toString();
    }

    /**
     * Get the hardware address obtained from a certain NIC.
     *
     * @param ni The NIC that is used to obtain the physical address.
     * @param includeTunnel If point to point interfaces should be included.
     *
     * @return The array of bytes of MAC address obtained from NIC.
     *
     * @throws SocketException
     */
    protected byte[] getHardwareAddresses(NetworkInterface ni, boolean includeTunnel) throws SocketException {
        byte[] toReturn = null;
        // Loopback and virtual sub-interfaces are always skipped, whatever includeTunnel is.
        if (!ni.isLoopback() && !ni.isVirtual()) {
            // isPointToPoint() - Returns whether a network interface is a point to point interface.
            if (!includeTunnel && ni.isPointToPoint()) {
                return toReturn;
            }
            // May itself be null when the interface has no hardware address or access is denied;
            // the caller skips nulls.
            toReturn = ni.getHardwareAddress();
        }
        return toReturn;
    }

    /**
     * Get the {@link NetworkInterface}.
     * 
     * @return The {@link NetworkInterface}
     *
     * @throws SocketException
     */
    protected Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        // Kept as a separate overridable method so the interface source can be replaced.
        return NetworkInterface.getNetworkInterfaces();
    }
}
