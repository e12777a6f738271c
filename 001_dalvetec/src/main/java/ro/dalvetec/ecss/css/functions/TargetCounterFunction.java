/*
 * Parses a target-counter() call into a TargetCounterUnit that holds the target reference, the
 * counter name and the counter style. The first argument is either a string used as it is or a
 * function resolved through the context's value resolver. The second must be an identifier after a
 * comma; an optional third, also after a comma, picks the style, and otherwise "decimal" applies.
 * A missing target or counter name ends in the translated invalid-signature message built from
 * SIGNATURE. validate rejects an empty call and then relies on evaluate.
 */
package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.exml.IconResources;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ecss.counters.CounterStyleSupport;

/**
 * The target-counter() function retrieves the value of the innermost counter with 
 * a given name.
 *
 */
public class TargetCounterFunction implements FunctionDefinition {
  
  /**
   * Function signature.
   */
  private static final String SIGNATURE = "( <url-fragment> , <custom-ident> [ , <counter-style> ]?)";

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TargetCounterFunction.class.getName());
  
  /**
   * Translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Parameter descriptions.
   */
  private final static Map<String, String> parameterDescriptions;

  /**
   * Built once when the class loads; insertion order fixes the order of the items in the help
   * list.
   */
  static
  {
	   Map<String, String> descriptions = new LinkedHashMap<String, String>();
	   descriptions.put("fragment", "The URI fragment pointing to the ID of the target element.");
	   descriptions.put("counter-name", "The name of the counter, like 'page' or other name.");
	   descriptions.put("counter-style", "The style to be used to format the counter.");
	  
	  parameterDescriptions = Collections.unmodifiableMap(descriptions);
  }
  
  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public void validate(FunctionContext ctx) throws FunctionException {
    logger.debug("Validate target-counter() LU :{} for:{}", ctx.params, ctx.node);
    
    // An empty call is refused before evaluate, which would reach the same message through its
    // null checks.
    if (ctx.params == null) {
      String sign = SIGNATURE;
      sign = getName2() + sign;
      String message = MessageFormat.format(
          messages.getString("Function_invalid_signature"), 
          getName2(), 
          sign);
      
      throw new FunctionException(message);
    }
    
    evaluate(ctx);
  }
  
  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public LexicalUnit evaluate(FunctionContext ctx) throws FunctionException {
    String idOfTarget = null;
    String counterName = null;
    // Default style, kept when no usable third argument is given.
    String counterStyle = "decimal";

    LexicalUnit firstArg = ctx.params;
    if (firstArg != null) {
      // A string argument is taken unchanged as the target reference.
      if (firstArg.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
        // URI
        idOfTarget = firstArg.getStringValue();
      } else if (firstArg.getLexicalUnitType() == LexicalUnit.SAC_FUNCTION) {
        // A function argument such as attr(href url) is evaluated, and its value is the target id.
        LexicalUnit value = null;
        try {
          // Without a resolver the value stays null, so the call is rejected as an invalid
          // signature.
          value = ctx.valueResolver != null ? ctx.valueResolver.resolve(firstArg, ctx) : null;
        } catch (FunctionException2 | FunctionEvaluationException e) {
          // Resolver failures are rethrown as FunctionException with the original as cause,
          // matching the exception this method declares.
          throw new FunctionException(e.getMessage(), e);
        }
        if (value != null) {
          idOfTarget = value.getStringValue();
        }
      }
      // custom-ident
      if (idOfTarget != null) {
        LexicalUnit secondArg = firstArg.getNextLexicalUnit();
        if (secondArg != null) {
          // The counter name is accepted only after a comma and only as an identifier;
          // target-counter(attr(href url), 'page') leaves counterName null and fails.
          if (secondArg.getLexicalUnitType()  == LexicalUnit.SAC_OPERATOR_COMMA) {
            // Move to next LU
            secondArg = secondArg.getNextLexicalUnit();
            if (secondArg != null && 
                secondArg.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
              counterName = secondArg.getStringValue();
            }
          }
        }

        // counter-style
        if (secondArg != null) {
          LexicalUnit thirdArg = secondArg.getNextLexicalUnit();
          if (thirdArg != null && thirdArg.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA) {
            // Move to next LU
            thirdArg = thirdArg.getNextLexicalUnit();
            if (thirdArg != null && 
                thirdArg.getLexicalUnitType() ==  LexicalUnit.SAC_IDENT) {
              // An identifier style is taken without a support check, while a quoted style is used
              // only when CounterStyleSupport reports it as supported; otherwise "decimal" stays.
              counterStyle = thirdArg.getStringValue();
            } else if (thirdArg != null && thirdArg.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
              if (CounterStyleSupport.isSupportedStyle(thirdArg.getStringValue())) {
                counterStyle = thirdArg.getStringValue();
              }
            }
          }
        }
      }

    }

    // Both a target and a counter name are required; the style always has a value by this point.
    if (idOfTarget == null || counterName == null) {
      String sign = SIGNATURE;
      sign = getName2() + sign;
      String message = MessageFormat.format(
          messages.getString("Function_invalid_signature"), 
          getName2(), 
          sign);

      throw new FunctionException(message);
    } else {
      // Example: target-counter('#ch1', page, upper-roman) yields target '#ch1', counter page and
      // style upper-roman.
      return new TargetCounterUnit(idOfTarget, counterName, counterStyle);
    }
  }
  
  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getName2()
   */
  @Override
  public String getName2() {
    return "target-counter";
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getDescription()
   */
  @Override
  public String getDescription() {
    // The capacity is only an initial sizing hint for the builder.
    StringBuilder sb = new StringBuilder(549);

    sb.append("<html><body>");
    sb.append("<span>");
    sb.append("The target-counter() function retrieves the value of the innermost counter with a given name. ");
    sb.append("This function takes as first argument string (a fragment URL which points to a location in the current document). ");
    sb.append("The second argument is an identifier and represents the name of the counter." );
    sb.append("The third argument is the counter style, and is optional.");
    sb.append("</span>");
    sb.append("<ul ");
    sb.append("style=\"margin: 2px 2px 2px 20px;");
    sb.append(" list-style-image: ");
    sb.append(IconResources.getIconUrl(IconResources.getInstance().getListBulletPathAndSize().getPath()));
    sb.append(";\"");
    sb.append('>');

    // Writes one list item per parameter in map order, with the parameter name in bold.
    for (Iterator<String> iterator = parameterDescriptions.keySet().iterator(); iterator.hasNext();) {
      String propName = iterator.next();
      sb.append("<li>");
      sb.append("<span>");
      sb.append("<b>").append(propName).append("</b> - ");
      sb.append(parameterDescriptions.get(propName));
      sb.append("</span>");
      sb.append("</li>");
    }
    sb.append("</ul>");
    sb.append("<div>");
    sb.append("<p>").append("Examples:").append("</p>");
    sb.append("<p>").append("target-counter(attr(href url), page)").append("</p>");
    sb.append("</body></html>");

    return sb.toString();
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isResolvable()
   */
  @Override
  public boolean isResolvable() {
    return true;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isDeprecated()
   */
  @Override
  public boolean isDeprecated() {
    return true;
  }
}
