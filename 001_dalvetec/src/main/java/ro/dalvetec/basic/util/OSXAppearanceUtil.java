package ro.dalvetec.basic.util;

import com.jidesoft.plaf.aqua.AquaJideUtils;

/**
 * OSX appearance utility class.
 */
public class OSXAppearanceUtil {
  
  /**
   * Private constructor.
   */
  private OSXAppearanceUtil () {
    //nothing
  }
  
  /**
   * Indicates if the application uses the blue Aqua theme (not graphite).
   */
  private static final Boolean isBlueAppearanceMacLF;
  
  static {
    // Computed once when the class loads, so later appearance changes are not seen.
    isBlueAppearanceMacLF = computeIsBlueAppearanceMacLF();
  }
  
  /**
   * Computes if the application uses the blue Aqua theme (not graphite).
   * @return {@link Boolean#TRUE} if the appearance theme is blue or the check failed
   */
  private static Boolean computeIsBlueAppearanceMacLF() {
    Boolean computedIsBlueAppearanceMacLF = null;
    try {
      // Any failure, including a missing library class, falls back to blue.
      computedIsBlueAppearanceMacLF = ! AquaJideUtils.isGraphite();
    } catch (Throwable t) { //NOSONAR
      // Can't check the appearance, assume it is not graphite
      computedIsBlueAppearanceMacLF = Boolean.TRUE;
    }
    return computedIsBlueAppearanceMacLF;
  }
  
  /**
   * Indicates if the application uses the blue Aqua theme (not graphite).
   * @return <code>true</code> if the appearance is "blue Aqua",
   * <code>false</code> if the appearance is "gray Aqua".
   */
  public static boolean isBlueAppearance() {
    return isBlueAppearanceMacLF;
  }
}
