package ro.dalvetec.exml;

import java.awt.Toolkit;

/**
 * Decides whether Java accessibility support should be treated as enabled.
 */
public class AccessibilitySupport {
  
  /**
   * Check if the java accessibility is enabled.
   * 
   * @return <code>true</code> if the java accessibility is enabled.
   */
  public static boolean isAccessibilityEnabled() {
    boolean accessibilityEnabled = true;
    
    // Only the exact lowercase "true" skips detection and reports accessibility as enabled.
    boolean forcePropertySet = 
      "true".equals(System.getProperty("com.valtevik.default.java.accessibility"));
    
    if (!forcePropertySet) {
      // Check if Access Bridge is available.
      try {
        // Either of two Access Bridge class names counts. Catching Throwable also covers linkage
        // errors raised while loading the class.
        Class.forName("com.sun.java.accessibility.AccessBridge");
      } catch (Throwable e) {
        try {
          Class.forName("com.sun.java.accessibility.internal.AccessBridge");
        } catch (Throwable e2) {
          accessibilityEnabled = false;
          try {
            // Creating the default toolkit loads the classes named in the assistive technologies
            // property. If that fails, the property is cleared so a later attempt does not try to
            // load them again.
            Toolkit.getDefaultToolkit();
          } catch (Throwable linkErr) {
            System.clearProperty("javax.accessibility.assistive_technologies");
          }
        }
      }
    }
    
    return accessibilityEnabled;
  }
}
