package ro.dalvetec.ecss.css;

import org.w3c.css.sac.LexicalUnit;

/**
 * The property declaration factory.
 */
public class PropertyDeclarationFactory {
  /**
   * Create declaration.
   */
  public PropertyDeclaration createDeclaration( String prop, LexicalUnit expr, boolean imp, boolean origin) {
    return null;
  }
}
