/*
 * Holds four int RGB colors (background, attribute-name foreground, values foreground and border)
 * used to paint profiling attributes, as a PersistentObject that can be validated and cloned. The
 * four-argument constructor sets them; the no-argument constructor leaves them all at zero.
 * DEFAULT_PROFILING_SHOW_ATTRIBUTES_COLORS supplies a ready-made set.
 */
package ro.dalvetec.ecss.conditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Used to encapsulate the background, name and values foreground colors
 * that will be used to present profiling attributes on authoring view  
 *
 */
@API(src=SourceType.PRIVATE, type=APIType.EXTENDABLE)
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class ProfilingAttributesPresentingColorsPO implements PersistentObject {

  /**
   * Used only by clone, to report a failed copy.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProfilingAttributesPresentingColorsPO.class.getName());
  private int nameForegroundColor;
  private int valuesForegroundColor;
  private int backgroundColor;
  private int borderColor;
  /**
   * Arguments follow the constructor order: the first Color is the background, COLOR_BLACK the
   * name foreground, COLOR_BLUE the values foreground and the last Color the border.
   */
  public static final ProfilingAttributesPresentingColorsPO DEFAULT_PROFILING_SHOW_ATTRIBUTES_COLORS = 
      new ProfilingAttributesPresentingColorsPO(new Color(202, 254, 46).getRGB(), 
                                                Color.COLOR_BLACK.getRGB(), 
                                                Color.COLOR_BLUE.getRGB(),
                                                new Color(0, 128, 0).getRGB());

  /**
   * Constructor
   */
  public ProfilingAttributesPresentingColorsPO() {
    // Public constructor.
  }

  /**
   * Constructor
   */
  public ProfilingAttributesPresentingColorsPO(int backgroundColor, int nameForegroundColor, 
      int valuesForegroundColor, int borderColor) {
    // The parameter order (background first) differs from the field declaration order, and all
    // four are ints, so swapped arguments compile and silently swap colors.
    this.backgroundColor = backgroundColor;
    this.nameForegroundColor = nameForegroundColor;
    this.valuesForegroundColor = valuesForegroundColor;
    this.borderColor = borderColor;
  }

  /**
   * @return Foreground color used to present the attribute name.
   */
  public int getNameForegroundColor() {
    return nameForegroundColor;
  }

  /**
   * @return Foreground color used to present the attribute values.
   */
  public int getValuesForegroundColor() {
    return valuesForegroundColor;
  }

  /**
   * @return The background color.
   */
  public int getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * @return The border color.
   */
  public int getBorderColor() {
    return borderColor;
  }

  /**
   * There are no checks, so any combination of int values is accepted and this never throws.
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {}

  @Override
  public String[] getNotPersistentFieldNames() {
    // Returns null rather than an empty array.
    return null;
  }

  @Override
  public Object clone() {
    // super.clone copies the four int fields. If it throws CloneNotSupportedException, the error
    // is logged and null is returned instead of an exception.
    Object clone = null;
    try {
      clone = super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    return clone;
  }
}
