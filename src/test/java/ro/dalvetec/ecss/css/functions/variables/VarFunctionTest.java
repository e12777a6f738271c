package ro.dalvetec.ecss.css.functions.variables;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.ecss.css.functions.FunctionContext;
import ro.dalvetec.ecss.css.functions.FunctionContext2;

/**
 * The CSS <code>var()</code> function gives the value of a custom property, or its default,
 * through the value resolver of its context.
 */
public class VarFunctionTest {

  /**
   * A declared property and an undeclared one with a default both pass through the resolver.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testValueAndDefaultGoThroughResolver() throws Exception {
    FunctionContext2 state = new FunctionContext2(true);
    state.setResolver(name -> "--main".equals(name)
        ? LexicalUnitImpl.createString(-1, -1, null, "red") : null);

    assertEquals("red!", evaluate(LexicalUnitImpl.createString(-1, -1, null, "--main"), state));

    LexicalUnitImpl other = LexicalUnitImpl.createString(-1, -1, null, "--other");
    LexicalUnitImpl comma =
        new LexicalUnitImpl(LexicalUnit.SAC_OPERATOR_COMMA, -1, -1, other) { };
    LexicalUnitImpl.createString(-1, -1, comma, "blue");
    assertEquals("blue!", evaluate(other, state));
  }

  /**
   * @param params The parameters of var().
   * @param state The custom properties.
   * @return The string value of the result.
   * @throws Exception If it fails.
   */
  private static String evaluate(LexicalUnit params, FunctionContext2 state) throws Exception {
    FunctionContext ctx = new FunctionContext(params, null, null, null, null, null, null, null,
        null, (unit, fctx) -> unit == null ? null
            : LexicalUnitImpl.createString(-1, -1, null, unit.getStringValue() + "!"));
    ctx.setState(state);
    return new VarFunction().evaluate(ctx).getStringValue();
  }
}
