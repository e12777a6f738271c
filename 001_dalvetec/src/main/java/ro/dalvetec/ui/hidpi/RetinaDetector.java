package ro.dalvetec.ui.hidpi;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.PlatformDetector;

/**
 * This class holds the retina status for various Java platforms.
 */
@SkipObfuscate (classes = SkipLevel.PRIVATE, 
	fields = SkipLevel.PRIVATE, 
	methods = SkipLevel.PRIVATE)
public class RetinaDetector {
  
	/**
	 * The type of retina.
	 */
	public enum RetinaType {
    /**
     * No retina display. 
     */
    NO_RETINA,
    /**
     * Display running at a scale factor other than 1.0. 
     * Application UI is scaled, but icons are high resolution images,
     * so they need to be scaled down for proper sizing.
     */
    RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS,
  }
	
	// The icon scales that may be picked, in ascending order. getIconScalingFactor relies on this
	// order to stop early.
	public static float[] ALLOWED_ICON_SCALING_FACTORS = new float[] {1,2,4,8};
	  
	/**
   * Whether HiDPI scaling is enabled.
   */
  protected boolean isEnabled = true;
	// Computed once by getRetinaType and never reset on this instance.
	private RetinaType retinaType;
 /**
  * The graphic scaling factor.
  */
  protected float scalingFactor = 1.0f;

	// Created lazily by getInstance and replaced by setInstance or resetInstance.
	private static RetinaDetector instance;
  
  /**
   * Singleton constructor.
   */
  protected RetinaDetector() {
  }

  /**
   * Returns an instance of the RetinaDetector object.
   * 
   * @return The RetinaDetector instance.
   */
  public static RetinaDetector getInstance() {
    // Mac uses the screen transform under Eclipse and the Mac detector otherwise. Windows Eclipse
    // uses the version-aware detector. Unknown platforms get the base class, whose factor of 1
    // means isRetina is false.
    if (instance == null) {
      if (PlatformDetector.isMacOS()) {
        if (PlatformDetector.isEclipse()) {
          instance = new ScreenRetinaDetector();
        } else {
          instance = new MacRetinaDetector();
        }
      } else if (PlatformDetector.isWin()) {
        if (PlatformDetector.isEclipse()) {
        	instance = new EclipseRetinaDetector();
        } else {
        	instance = new ScreenRetinaDetector();
        }
      } else if (PlatformDetector.isLinux()) {
        instance = new ScreenRetinaDetector();
      } else {
        instance = new RetinaDetector();
      }
    }
    
    return instance;
  }

  /**
   * Replace the default instance.
   * 
   * @param retina The RetinaDetector instance.
   */
  public static void setInstance(RetinaDetector retina) {
    RetinaDetector.instance = retina;
  }

  /**
   * Reset instance static fields in order to be recreated for new graphic configuration.
   */
  protected static void resetInstance() {
    // Clearing the instance first forces getInstance to build a new detector that reads the
    // current configuration.
    instance = null;
    getInstance();
  }  
  
  /**
 * Scale retina icons.
 * 
 * @param data Data to scale.
 * 
 * @return The scale values.
 */
public final int[] scaleForRetinaIcons(int[] data) {
	float iconScale = getIconScalingFactor();
    float sysScale = getScalingFactor();
    
    // Scaling applies only below a system scale of 2. Example: icon scale 2 and system scale 1.5
    // turn 16 into (int)(16 * 2 / 1.5) = 21. The array is changed in place and also returned.
    if (isRetina() && getRetinaType() == RetinaType.RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS && sysScale < 2) {
      for (int i = 0; i < data.length; i++) {
        data[i] = (int) (data[i] * iconScale / sysScale);
      }
    }
    
    return data;
  }

  /**
 * Get the system default scaling factor.
 * 
 * @return The system default scaling factor.
 */
@Deprecated
  public float getSystemScalingFactor() {
    return 1f;
  }

  /**
 * Get the scaling factor.
 * 
 * @return The scaling factor.
 */
public final float getScalingFactor() {
    // Returns 1 whenever detection is disabled or the factor is exactly 1.
    return isRetina() ? scalingFactor : 1f;
  }

  /**
 * Get the icon scaling factor.
 * 
 * @return The icon scaling factor.
 */
public float getIconScalingFactor() {
	float iconScale = 1f;
    // An explicit property overrides detection. An unparsable value gives 1.
    String scale = System.getProperty("com.valtevik.hidpi.icon.scaling");
    if(scale != null) {
      try {
    	iconScale = NumberParserUtil.parseFloat(scale);
      } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        iconScale = 1f;
      }
    } else {
    	if(isRetina()) {
    		// No property, check the scaling for which icons will have higher quality.
    		int index = 0;
    		float minDiff = Float.MAX_VALUE;
    		// Picks the nearest allowed factor, with ties going to the larger one. For example,
    		// 1.25 gives 1, 1.5 gives 2 and 3 gives 4. Anything above 8 gives 8 and anything below
    		// 1 gives 1.
    		for (int i = 0; i < ALLOWED_ICON_SCALING_FACTORS.length; i++) {
    			float thisMinDiff = 0;
    			if(i > 0) {
    				// Minus half the gap to the previous factor, so a larger factor wins only when
    				// the scale is at least halfway to it.
    				thisMinDiff = (ALLOWED_ICON_SCALING_FACTORS[i - 1] - ALLOWED_ICON_SCALING_FACTORS[i]) / 2;
    			}
    			float diff = scalingFactor - ALLOWED_ICON_SCALING_FACTORS[i];
    			if(diff < minDiff && diff >= thisMinDiff) {
    				minDiff = diff;
    				index = i;
    			} 
    			if(diff <= 0) {
    				// Stop once the allowed factors reach the scaling factor
    				break;
    			}
    		}
    		iconScale = ALLOWED_ICON_SCALING_FACTORS[index];
    	}
    }
    
    return iconScale;
  }

  /**
   * Check if its a retina device.
   * 
   * @return True if retina device.
   */
  public final boolean isRetina() {
    // Disabled detection or a factor of exactly 1 turns off all HiDPI handling.
    return isEnabled && scalingFactor != 1f;
  }
  
  /**
   * Check if this its a retina display that does not support implicit HiDPI icons.
   * 
   * @return True if this Java version must support HiDPI icons.
   * 
   * @deprecated Do not use
   */
  @Deprecated
  public boolean isRetinaNoImplicitSupport() {
    return false;
  }

  /**
   * Determine the retina type.
   * 
   * @return The retina type.
   */
  protected RetinaType determineRetinaType() {
    RetinaType rt = RetinaType.NO_RETINA;
    
    if (isRetina()) {
      rt = RetinaType.RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS;
    }
    
    return rt;
  }

  /**
   * Return the retina type.
   * 
   * @return The retina type.
   */
  public final RetinaType getRetinaType() {
    // Cached on first call, so later changes to scalingFactor or isEnabled do not change it.
    if (retinaType == null) {
      retinaType = determineRetinaType();
    }
    
    return retinaType;
  }
}
