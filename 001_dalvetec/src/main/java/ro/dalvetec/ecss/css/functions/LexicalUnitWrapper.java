package ro.dalvetec.ecss.css.functions;

import org.w3c.css.sac.LexicalUnit;

/**
 * A lexical unit that wraps a standard lexical unit.
 * 
 *
 */
public class LexicalUnitWrapper extends CustomLexicalUnit {
  
  /**
   * The unit reference.
   */
  private final LexicalUnit unit;
  
  /**
   * Constructor.
   * 
   * @param unit the unit
   */
  public LexicalUnitWrapper(LexicalUnit unit) {
    // Every wrapper reports type 123 regardless of the wrapped unit. Read the wrapped type through
    // getUnit().
    super((short) 123);
    this.unit = unit;
  }

  /**
   * @return the unit
   */
  public LexicalUnit getUnit() {
    return unit;
  }

}
