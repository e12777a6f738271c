package ro.dalvetec.util.windows;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for accessing Windows Registry.
 */
public class WindowsRegistry {
  
  /**
   * Root keys for win32 registry according to JNA library.
   */
  private static final Map<String, WinReg.HKEY> ROOT_KEYS = new HashMap<>();
  
  static {
    // Lookups use these exact, case-sensitive root names; any other string yields null as the root
    // handle.
    ROOT_KEYS.put("HKEY_CLASSES_ROOT", WinReg.HKEY_CLASSES_ROOT);
    ROOT_KEYS.put("HKEY_CURRENT_USER", WinReg.HKEY_CURRENT_USER);
    ROOT_KEYS.put("HKEY_LOCAL_MACHINE", WinReg.HKEY_LOCAL_MACHINE);
    ROOT_KEYS.put("HKEY_USERS", WinReg.HKEY_USERS);
    ROOT_KEYS.put("HKEY_CURRENT_CONFIG", WinReg.HKEY_CURRENT_CONFIG);
  }
  
  /**
   * Retrieves a string from registry.
   * @param rootKey Root key of the queried element.
   * @param keyPath Path to the element.
   * @param value Value of the element.
   * @return The string value of the element.
   */
  public static String getRegistryString(String rootKey, String keyPath, String value) {
    // Reads through JNA's Advapi32Util; the registry value must hold a string.
    return Advapi32Util.registryGetStringValue(ROOT_KEYS.get(rootKey), keyPath, value);
  }
  
  /**
   * Retrieves an int element from registry.
   * @param rootKey Root key of the queried element.
   * @param keyPath Path to the element.
   * @param value Value of the element.
   * @return The integer value of the element.
   */
  public static int getRegistryInt(String rootKey, String keyPath, String value) {
    // Reads through JNA's Advapi32Util; the registry value must hold an integer.
    return Advapi32Util.registryGetIntValue(ROOT_KEYS.get(rootKey), keyPath, value);
  }
}
