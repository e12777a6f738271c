package ro.dalvetec.ecss.css;

import org.w3c.css.sac.LexicalUnit;

/**
 * The css model base.
 */
public interface CssModelBase {
  /**
   * Compute length.
   */
  int computeLength(LexicalUnit lexicalUnit, float value);
}
