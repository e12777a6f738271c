package ro.dalvetec.ui.hidpi;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Internal sizes to be used at display is adjusted for retina devices.
 */
public class RetinaSizes {

  /**
   * Adjusts the size for devices with HiDPI displays.
   * 
   * @param sz The size to draw to.
   * 
   * @return The resulting size.
   */
  public static int adjustForRetina(int sz) {    
    // Checks run in order. HiDPI Mac sizes are raised to at least 110, HiDPI Windows and Linux
    // sizes are capped at 96, and Mac Eclipse sizes are raised to at least 94 even without HiDPI.
    // All other sizes pass through unchanged.
    if (sz < 110 && RetinaDetector.getInstance().getRetinaType() == RetinaDetector.RetinaType.RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS
        && PlatformDetector.isMacOS()) {
      // TODO Why 110 min for Mac?
      sz = 110;
    }
    
    if (sz > 96 && RetinaDetector.getInstance().getRetinaType() == RetinaDetector.RetinaType.RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS
        && (PlatformDetector.isWin() || PlatformDetector.isLinux())) {
      sz = 96;
    }

    if (sz < 94 && PlatformDetector.isMacOS() && PlatformDetector.isEclipse()) {
      sz = 94; //TODO: Why 94?
    }
    return sz;
  }

}
