package ro.dalvetec.syntaxhighlight;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The text antialiasing setting of the editors, stored under the "editor.textantialising" option.
 * The value is the suffix of a <code>RenderingHints.VALUE_TEXT_ANTIALIAS_*</code> constant
 * ("DEFAULT", "ON", "OFF", "GASP", "LCD_HRGB"...).
 */
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class TextAntialiasPO implements PersistentObject {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TextAntialiasPO.class.getName());

  /**
   * The default setting: the platform's default antialiasing.
   */
  public static final TextAntialiasPO DEFAULT = new TextAntialiasPO("DEFAULT");

  /**
   * The antialias value.
   */
  private String aaValue;

  /**
   * Constructor for persistence.
   */
  public TextAntialiasPO() {
    this("DEFAULT");
  }

  /**
   * Constructor.
   *
   * @param aaValue The suffix of a RenderingHints text antialias constant.
   */
  public TextAntialiasPO(String aaValue) {
    this.aaValue = aaValue;
  }

  /**
   * @return The suffix of a RenderingHints text antialias constant.
   */
  public String getAAValue() {
    return aaValue;
  }

  /**
   * @param aaValue The suffix of a RenderingHints text antialias constant.
   */
  public void setAAValue(String aaValue) {
    this.aaValue = aaValue;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Any value is accepted, an unknown one falls back to the default hint.
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    Object clone = null;
    try {
      clone = super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    return clone;
  }
}
