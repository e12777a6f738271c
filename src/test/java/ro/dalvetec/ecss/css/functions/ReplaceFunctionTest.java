package ro.dalvetec.ecss.css.functions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

/**
 * The <code>oxy_replace()</code> function of the style sheets.
 */
public class ReplaceFunctionTest {

  /**
   * Without the regular expression flag, a replacement with '$' or '\' is inserted as written.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testLiteralReplacementKeepsDollarAndBackslash() throws Exception {
    assertEquals("price: $5", replace("price: 5", "5", "$5"));
    assertEquals("C:\\docs", replace("C:/docs", "/", "\\"));
  }

  /**
   * @return The result of <code>oxy_replace(text, toFind, toReplace)</code>.
   */
  private static String replace(String text, String toFind, String toReplace) throws Exception {
    LexicalUnitImpl params = LexicalUnitImpl.createString(-1, -1, null, text);
    LexicalUnitImpl last = LexicalUnitImpl.createOperator(-1, -1, params, LexicalUnit.SAC_OPERATOR_COMMA, ",");
    last = LexicalUnitImpl.createString(-1, -1, last, toFind);
    last = LexicalUnitImpl.createOperator(-1, -1, last, LexicalUnit.SAC_OPERATOR_COMMA, ",");
    LexicalUnitImpl.createString(-1, -1, last, toReplace);
    FunctionContext ctx = new FunctionContext(params, null, null, null, null, null, null, null,
        null, null);
    return new ReplaceFunction().evaluate(ctx).getStringValue();
  }
}
