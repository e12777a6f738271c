package ro.dalvetec.ecss.css.csstopdf.facade;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.css.CssLengthUtil;
import ro.dalvetec.ecss.css.functions.LexicalUnitWrapper;

/**
 * Provides some utility methods on top of a {@link LexicalUnit}.
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public final class LexicalUnitFacade {

  /**
   * Constructor.
   */
  private LexicalUnitFacade() {
    // This is to be hidden.
    throw new UnsupportedOperationException(
        "Instantiation of this utility class is not allowed!");
  }
  /**
   * Decides if we have a length.
   * 
   * @param value the value to check.
   * @return <code>true</code> if the value is a length lexical unit 
   *         / <code>false</code> otherwise.
   */
  public static boolean isLength(LexicalUnit value) {
    return CssLengthUtil.isLength(value);
  }

  /**
   * Checks if the lexical unit type is the <code>calc</code> function.
   *
   * @param lexicalUnitType The type.
   * @return <code>true</code> when the specified type is calc.
   */
  public static boolean isCalc(short lexicalUnitType) {
    // This compares a fixed type code rather than a named constant, so it must stay in step with
    // the code the parser gives calc units.
    return lexicalUnitType == 123;
  }

  /**
   * @param value The unit that should have the calc expression extracted.
   * @return If the unit is a "calc" one it returns its expression. Otherwise
   *         it returns <code>null</code>.
   */
  public static LexicalUnit getCalcExpression(LexicalUnit value) {
    LexicalUnit calc = null;
    if (isCalc(value.getLexicalUnitType())) {
      // The cast assumes every unit with the calc type is a LexicalUnitWrapper; any other
      // implementation throws ClassCastException. A null value fails earlier.
      LexicalUnitWrapper c = (LexicalUnitWrapper)value;
      calc = c.getUnit();
    }
    return calc;
  }

}
