package ro.dalvetec.ui.hidpi;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.geom.AffineTransform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * RetinaDetector implementation based on the screen transform.
 */
public class ScreenRetinaDetector extends RetinaDetector {
   /**
    * Logger for logging.
    */
   private static final Logger logger = LoggerFactory.getLogger(ScreenRetinaDetector.class.getName());
   
   /**
    * Shared by all instances. Null means the default screen configuration is used.
    */
   private static GraphicsConfiguration configuration;
  /**
   * Constructor.
   */
  public ScreenRetinaDetector() {
    // An explicit sun.java2d.dpiaware value turns detection on or off. Without it, detection stays
    // enabled.
    String propertyMac = System.getProperty("sun.java2d.dpiaware");
    if(propertyMac != null) {
      isEnabled = Boolean.parseBoolean(propertyMac);
    }
                    
    // The property overrides screen detection. An unparsable value leaves the factor at 1.
    String mJavaHiRes = System.getProperty("com.valtevik.hidpi.scaling");
    if (mJavaHiRes != null) {
      try {
        scalingFactor = NumberParserUtil.parseFloat(mJavaHiRes);
      } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        // Keep the default scaling factor.
      }
    } else {
      float detectedScalingFactor = 1.0f;
      
      // Taken from the screen transform, so a transform scale of 1.5 gives a factor of 1.5.
      float xScaling = (float) getScreenScale();

      if (xScaling != detectedScalingFactor) {
        detectedScalingFactor = xScaling;
      }

      scalingFactor = detectedScalingFactor;
    }
    if(logger.isDebugEnabled()) {
      logger.debug("Scaling factor " + scalingFactor);
    }
  }

  /**
   * Returns the scale of the graphics configuration transform.
   * 
   * @return The larger of the horizontal and vertical scale.
   */
  protected double getScreenScale() {
    GraphicsConfiguration _configuration = configuration;
    // In headless mode with no configuration set, no screen is queried and the result is 1.
    if (_configuration == null && !GraphicsEnvironment.isHeadless()) {
      // In case no info is set, use the default
      _configuration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }
    
    if(_configuration != null) {
      AffineTransform tx = _configuration.getDefaultTransform();
      // Uses the larger of the two axis scales.
      return Math.max(tx.getScaleX(), tx.getScaleY());
    }
    
    return 1;
  }
  
  /**
   * Sets the graphics configuration and recreates the detector instance.
   * 
   * @param configuration The graphics configuration.
   */
  public static void setConfiguration(GraphicsConfiguration configuration) {
    ScreenRetinaDetector.configuration = configuration;
    // Rebuilding the singleton makes a fresh detector read the new configuration.
    resetInstance();
  }
}
