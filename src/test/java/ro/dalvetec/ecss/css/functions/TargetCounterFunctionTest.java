package ro.dalvetec.ecss.css.functions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

/**
 * The <code>target-counter()</code> function of the style sheets.
 */
public class TargetCounterFunctionTest {

  /**
   * With a function as first argument, as in <code>target-counter(attr(href url), page)</code>,
   * the target is the value of that function.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testFunctionArgumentGivesTheTarget() throws Exception {
    LexicalUnitImpl href = LexicalUnitImpl.createIdent(-1, -1, null, "href");
    LexicalUnitImpl.createIdent(-1, -1, href, "url");
    LexicalUnitImpl params = LexicalUnitImpl.createFunction(-1, -1, null, "attr", href);
    LexicalUnitImpl comma = LexicalUnitImpl.createOperator(-1, -1, params, LexicalUnit.SAC_OPERATOR_COMMA, ",");
    LexicalUnitImpl.createIdent(-1, -1, comma, "page");
    FunctionContext ctx = new FunctionContext(params, null, null, null, null, null, null, null,
        null, (unit, fctx) -> LexicalUnitImpl.createString(-1, -1, null, "#sec1"));

    TargetCounterUnit result = (TargetCounterUnit) new TargetCounterFunction().evaluate(ctx);
    assertEquals("sec1", result.getTarget());
    assertEquals("page", result.getCounterName());
  }
}
