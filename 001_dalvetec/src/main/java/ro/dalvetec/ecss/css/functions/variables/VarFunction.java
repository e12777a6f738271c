/*
 * Evaluates var(--name) and var(--name, default) for a function context. The property name comes
 * from the first parameter and is looked up through the context's state and, if present, its value
 * resolver. When that lookup yields null, the units after a comma are used as the default. When
 * nothing is found and the node belongs to a document, an exception tells a missing property apart
 * from missing lookup state. Validation only checks that parameters exist.
 */
package ro.dalvetec.ecss.css.functions.variables;

import java.text.MessageFormat;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.ecss.css.functions.FunctionContext;
import ro.dalvetec.ecss.css.functions.FunctionContext2;
import ro.dalvetec.ecss.css.functions.FunctionDefinition;
import ro.dalvetec.ecss.css.functions.FunctionEvaluationException;
import ro.dalvetec.ecss.css.functions.FunctionException;
import ro.dalvetec.ecss.css.functions.FunctionException2;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Support for CSS variables' var() function.
 */
public class VarFunction implements FunctionDefinition {

  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(VarFunction.class.getName());
  /** Messages. */
  protected static final Translator messages = I18nSupport.getTranslator();

  @Override
  public String getName2() {
    return "var";
  }

  @Override
  public LexicalUnit evaluate(FunctionContext ctx)
      throws FunctionException, FunctionEvaluationException, FunctionException2 {

    // With no parameters there is no name to look up, so evaluate and validate reject this case
    // with the same translated signature message.
    if (ctx.params == null) {
      throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"),
          getName2(), getName2() + "(--var-name)"));
    }

    String custName = ctx.params.getStringValue();

    FunctionContext2 fnCtx2 = ctx.getState();
    LexicalUnit result = null;
    if (fnCtx2 != null) {
      result = fnCtx2.resolve(custName);
      if (ctx.valueResolver != null) {
        // The resolved value, possibly null, is passed through the value resolver before the
        // default is considered.
        result = ctx.valueResolver.resolve(result, ctx);
      }
    }
    logger.debug("Custom {} value {}", custName, result);
    // The default is considered only when the lookup produced nothing and there are units after
    // the name.
    if (result == null && ctx.params.getNextLexicalUnit() != null) {
      LexicalUnit whitespace = ctx.params.getNextLexicalUnit();

      // The unit after the name must be a comma, and something must follow it. For var(--a, red)
      // the parameter chain is --a , red, so the default starts at red. For a chain of just --a ,
      // there is no default.
      if (whitespace.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA
          && whitespace.getNextLexicalUnit() != null) {

        logger.debug("Go with default {}", new Supplier[] {ctx.params::getNextLexicalUnit});

        // Without a value resolver, the default chain is returned unprocessed.
        result = whitespace.getNextLexicalUnit();
        if (ctx.valueResolver != null) {
          result = ctx.valueResolver.resolve(whitespace.getNextLexicalUnit(), ctx);
        }
      }
    }
    // A null result is returned as is only when the node has no owner document; otherwise the
    // message depends on whether lookup state was available.
    if (result == null && ctx.node.getOwnerDocument() != null) {
      if (fnCtx2 != null) {
        throw new FunctionException("Unknown custom CSS property: " + custName);
      } else {
        throw new FunctionException("Not enough information to resolve: " + custName);
      }
    }
    return result;
  }

  @Override
  public void validate(FunctionContext ctx) throws FunctionException {

    if (ctx.params == null) {
      throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"),
          getName2(), getName2() + "(--var-name)"));
    }
  }

  @Override
  public boolean isResolvable() {
    return false;
  }

  @Override
  public boolean isDeprecated() {
    return false;
  }

  @Override
  public String getDescription() {
    return "Evaluates custom CSS properties, also known as CSS variables. "
        + "The following example defines some colors on an ancestor and uses them on a specific descendent:\n\n"
        + ":root {\n" + "  --main-color: #06c;\n" + "  --accent-color: #006;\n" + "}\n"
        + "/* The rest of the CSS file */\n" + "#foo h1 {\n" + "  color: var(--main-color);\n" + "}";
  }
}
