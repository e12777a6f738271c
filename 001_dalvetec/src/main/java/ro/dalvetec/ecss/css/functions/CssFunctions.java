package ro.dalvetec.ecss.css.functions;

import java.io.IOException;
import java.io.StringReader;

import org.apache.batik.css.parser.Parser;
import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;

/**
 * The css functions.
 */
public class CssFunctions {
  /**
   * Evaluates a value given as text: a string unit is read as the CSS value it holds, such as a
   * length.
   *
   * @param lexicalUnit The value.
   * @return The value read from the text of a string unit; any other unit, or a text that is no
   *         CSS value, is given back as it is.
   */
  public static LexicalUnit evaluate(LexicalUnit lexicalUnit) {
    if (lexicalUnit == null || lexicalUnit.getLexicalUnitType() != LexicalUnit.SAC_STRING_VALUE
        || lexicalUnit.getStringValue() == null) {
      return lexicalUnit;
    }
    try {
      LexicalUnit value = new Parser().parsePropertyValue(
          new InputSource(new StringReader(lexicalUnit.getStringValue())));
      return value != null ? value : lexicalUnit;
    } catch (CSSException | IOException e) {
      return lexicalUnit;
    }
  }
}
