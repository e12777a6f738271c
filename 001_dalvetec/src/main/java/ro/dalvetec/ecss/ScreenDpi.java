package ro.dalvetec.ecss;

import java.awt.HeadlessException;
import java.awt.Toolkit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ui.hidpi.RetinaSizes;

/**
 * Screen resolution helper class.
 */
public class ScreenDpi {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ScreenDpi.class.getName());
  
  /**
   * The screen resolution.
   */
  private static int dpi = -1;

  /**
   * Returns the screen DPI.
   */
  public static int getDpi() {
    // -1 means not computed yet. The value is cached in a static field for the rest of the run.
    if (dpi == -1) {
      // Get the screen resolution
      try {
        dpi = Toolkit.getDefaultToolkit().getScreenResolution();
      } catch (HeadlessException e) {
        // No display available; the default resolution below is used.
      } catch (Throwable e) {
        LOG.error(e.getMessage(), e);
      }
  
      // This also catches the -1 left after a failed lookup. The retina adjustment runs once, on
      // the final value.
      if ( dpi < 30 || dpi > 1000) {
        LOG.warn("FixUp detected DPI " + dpi);
        dpi = 96;
      }
      dpi = RetinaSizes.adjustForRetina(dpi);
    }
    return dpi;
  }
}
