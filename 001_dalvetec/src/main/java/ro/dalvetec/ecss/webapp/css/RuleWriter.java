package ro.dalvetec.ecss.webapp.css;

import java.io.Writer;
import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.css.StyleRule;

/**
 * The rule writer.
 */
public class RuleWriter {
  /** The writer. */
  private Writer writer;

  /** The stylesheet pair. */
  private StylesheetPair stylesheetPair;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public RuleWriter(Writer writer, StylesheetPair stylesheetPair, boolean flag) {
    this.writer = writer;
    this.stylesheetPair = stylesheetPair;
    this.flag = flag;
  }

  /**
   * Tells if skipped.
   */
  public static boolean isSkipped(StyleRule styleRule, PropertyDeclaration propertyDeclaration) {
    return false;
  }

  /**
   * Tells if special property.
   */
  public static boolean isSpecialProperty(String text) {
    return false;
  }

  /**
   * Write.
   */
  public Object write() {
    return null;
  }
}
