/*
 * Reports which Swing look and feel UIManager currently has installed, judging by its native flag,
 * its type or a substring of its class name; the Mac appearance checks defer to OSXAppearanceUtil
 * and PlatformDetector.
 */
package ro.dalvetec.basic.util;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class LFDetector {
  public static boolean isWindowsLF() {
    boolean result = false;
    // Off Windows the result stays false; on Windows any native look and feel counts.
    if(PlatformDetector.isWin()) {
      LookAndFeel currentLF = UIManager.getLookAndFeel();
      if (currentLF != null && currentLF.isNativeLookAndFeel()) {
        result = true;
      }
    }
    return result;
  }

  public static boolean isMetalLF() {
    boolean result = false;
    LookAndFeel currentLF = UIManager.getLookAndFeel();
    // instanceof also matches subclasses of MetalLookAndFeel and is false for null, so no null
    // check is needed.
    if (currentLF instanceof MetalLookAndFeel) {
      result = true;
    }
    return result;
  }
  
  public static boolean isMacLF() {
    boolean result = false;
    LookAndFeel currentLF = UIManager.getLookAndFeel();
    // The match is case-sensitive and can fall anywhere in the fully qualified class name, package
    // included.
    if(currentLF != null && 
        (currentLF.getClass().getName().indexOf("apple") != -1 
        || currentLF.getClass().getName().indexOf("quaqua") != -1)){
      result = true;
    }
    return result;
  }
  
  public static boolean isGTKLF() {
    boolean result = false;
    LookAndFeel currentLF = UIManager.getLookAndFeel();
    if(currentLF != null &&
       currentLF.getClass().getName().endsWith("GTKLookAndFeel")) { 
      result = true;
    }
    return result;
  }
  
  public static boolean isNimbusLF() {
    boolean result = false;
    LookAndFeel currentLF = UIManager.getLookAndFeel();
    if(currentLF != null &&
       currentLF.getClass().getName().endsWith("NimbusLookAndFeel")) { 
      result = true;
    }
    return result;
  }

  public static boolean isBlueAppearanceMacLF() {
    return OSXAppearanceUtil.isBlueAppearance();
  }
  
  public static boolean isMacLFAndOverMacOSX10_5_0() {
    return PlatformDetector.isMacOS_10_5_orGreater() && isMacLF();
  }
}
