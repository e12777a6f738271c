package ro.dalvetec.ecss.changetracking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Change highlight color configuration.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ChangeColorPO implements PersistentObject {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ChangeColorPO.class.getName());
  /**
   * True if it uses author color defined in the Author Common preferences
   */
  private boolean autoColor;

  /**
   * Use color for bg if true, otherwise use it for fg.
   */
  private boolean useColorForBG;

  /**
   * Use color for fg if true. If true and useColorForBG is true too, the color is used to changed fg to it.
   */
  private boolean useColorForFG;

  /**
   * RGB value for custom color.
   */
  private int customColor;

  /**
   * Value between 0-255 for custom color bg alpha. The bg is :<code>bg = bgAlpha/255.0</code>
   */
  private int alphaForBgColor;
  
  /**
   * RGB default color.
   */
  public static final int DEFAULT_RGB = 0xff808080;

  /**
   * Default alpha for change tracking or comment highlights.
   */
  public static final int DEFAULT_ALPHA_BG = 60;

  /**
   * Default alpha for change tracking highlights.
   */
  public static final int DEFAULT_CHANGE_TRACKING_ALPHA_BG = 60;
  /**
   * Default alpha for comment highlights.
   */
  public static final int DEFAULT_COMMENTS_ALPHA_BG = 40;
  
  /**
   * Default settings for change tracking.
   */
  public static final ChangeColorPO DEFAULT_CHANGE_TRACKING_COLOR = new ChangeColorPO(true, DEFAULT_RGB,  false, true, DEFAULT_CHANGE_TRACKING_ALPHA_BG);

  /**
   * Default settings for comments.
   */
  public static final ChangeColorPO DEFAULT_COMMENTS_COLOR = new ChangeColorPO(true, DEFAULT_RGB, true, true, DEFAULT_COMMENTS_ALPHA_BG);

  /**
   * Default constructor.
   *
   */
  public ChangeColorPO() {
    // Alpha 60 gives a background opacity of 60/255.0, about 0.235. The comment default of 40
    // gives about 0.157.
    this(true, DEFAULT_RGB,  false, true, DEFAULT_ALPHA_BG);
  }

  /**
   * Constructor.
   *
   * @param autoColor True if it uses author color defined in the Author Common preferences
   * @param customColor RGB value for custom color.
   * @param useColorForBG Use color for bg if true, otherwise use it for fg.
   * @param useColorForFG Use color for fg if true. If true and useColorForBG is true too, the color is used to changed fg to it.
   * @param alphaForBgColor Value between 0-255 for custom color bg alpha. The bg is :<code>bg = bgAlpha/255.0</code>
   */
  public ChangeColorPO(
      boolean autoColor, 
      int customColor, 
      boolean useColorForBG, 
      boolean useColorForFG, 
      int alphaForBgColor) {
    // Argument order differs from field order: customColor comes second, before the two boolean
    // flags.
    super();
    this.autoColor = autoColor;
    this.customColor = customColor;
    this.useColorForBG = useColorForBG;
    this.useColorForFG = useColorForFG;
    this.alphaForBgColor = alphaForBgColor;
  }

  /**
   * No validation is done, so the 0-255 alpha range is not enforced here.
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    // No field names are returned, so no field is excluded from persistence.
    return null;
  }

  @Override
  public Object clone() {
    try {
      // A shallow copy is enough because every instance field is a primitive.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
      // Shouldn't happen.
    }
    return null;
  }

  /**
   * @return the autoColor
   */
  public boolean isAutoColor() {
    return autoColor;
  }

  /**
   * @return the useColorForBG
   */
  public boolean isUseColorForBG() {
    return useColorForBG;
  }

  /**
   * @return the useColorForFG
   */
  public boolean isUseColorForFG() {
    return useColorForFG;
  }

  /**
   * @return the customColor
   */
  public int getCustomColor() {
    return customColor;
  }

  /**
   * @return the alphaForBgColor
   */
  public int getAlphaForBgColor() {
    return alphaForBgColor;
  }
}
