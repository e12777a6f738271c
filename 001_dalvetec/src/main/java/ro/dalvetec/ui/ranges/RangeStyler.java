package ro.dalvetec.ui.ranges;

import java.awt.Color;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Represents a strategy for calculating the color of a specific problem range.
 */
public interface RangeStyler<T extends Range> {

  /**
   * A Translator instance which is used for getting various internationalized messages.
   */
  public static final Translator translator = I18nSupport.getTranslator();

  /**
   * Specifies whether or not this RangeStyler can calculate the color for the given
   * range.
   * 
   * @param range The Range instance for which we query this RangeStyle's interest.
   * @return true if this RangeStyler is interested in the given range.
   */
  public boolean accepts(T range);
  
  /**
   * Retrieves the color for the given range. The range may be of any subclass of Range.
   * 
   * @param range The range whose color will be calculated by this styler.
   * @return The color for the given range.
   */
  public Color getColor(T range);
  
  /**
   * Retrieves the label for this range style.
   * 
   * @return the label for this range style.
   */
  public String getLabel();

}
