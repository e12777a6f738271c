/*
 * Parses the deprecated string() call into a NamedStringReference that holds the string name and
 * which of its values to use. evaluate reads a required identifier, then an optional comma and an
 * optional position keyword, with FIRST as the default. A missing name or an unknown keyword ends
 * in the translated invalid-signature message. validate logs the call and reuses evaluate. The
 * static map of parameter descriptions feeds the HTML help built by getDescription.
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

/**
 * The string function (deprecated)
 *          An indexable reference to a named string.
 * 
 */
public class StringFunction  implements FunctionDefinition {
  
    /**
     * Function syntax.
     */
    private static final String SYNTAX = "([first | start | last | first-except]?)";

    /**
     * Logger for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(StringFunction.class.getName());
    
    /**
     * Translator.
     */
    protected static final Translator messages = I18nSupport.getTranslator();

    /**
     * Parameter descriptions.
     */
    private final static Map<String, String> parameterDescriptions;

    /**
     * Built once when the class loads; LinkedHashMap keeps name before position in the help list,
     * and the unmodifiable wrapper blocks later changes.
     */
    static
    {
        Map<String, String> descriptions = new LinkedHashMap<String, String>();
        descriptions.put("name", "The name of the named string.");
        descriptions.put("position", "What content to extract: [first | start | last | first-except]");
        parameterDescriptions = Collections.unmodifiableMap(descriptions);
    }

    /**
     * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(ro.dalvetec.ecss.css.functions.FunctionContext)
     */
    @Override
    public void validate(FunctionContext ctx) throws FunctionException {
      logger.debug("Validate content() LU :{} for:{}", ctx.params, ctx.node);
      // Validation has no checks of its own; it fails exactly when evaluation would.
      evaluate(ctx);
    }

    /**
     * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(ro.dalvetec.ecss.css.functions.FunctionContext)
     */
    @Override
    public LexicalUnit evaluate(FunctionContext ctx) throws FunctionException {
      String name = null;
      // Used when the position is omitted or is not given as an identifier.
      StringFunctionPositionEnum position = StringFunctionPositionEnum.FIRST;
      
      LexicalUnit firstParam = ctx.params;
      if(firstParam != null) {
        // A first argument of any other type leaves name null, which is rejected below.
        if(firstParam.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
          name = firstParam.getStringValue();
          LexicalUnit secondParam = firstParam.getNextLexicalUnit();
          // The comma is optional here, so string(heading first) is read the same as
          // string(heading, first).
          if( secondParam != null && secondParam.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA) {
            // Move to next LU
            secondParam = secondParam.getNextLexicalUnit();
          }
          
          // A second argument that is not an identifier, such as a quoted string, is ignored and
          // FIRST is kept; units after the second are never read.
          if ( secondParam != null && secondParam.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
            String positionStr = secondParam.getStringValue(); 
            if(positionStr.equals("first")) {
              position = StringFunctionPositionEnum.FIRST;
            } else if(positionStr.equals("start")) {
              position = StringFunctionPositionEnum.START;
            } else if(positionStr.equals("last")) {
              position = StringFunctionPositionEnum.LAST;
            } else if (positionStr.equals("first-except")) {
              position = StringFunctionPositionEnum.FIRST_EXCEPT;
            } else {
              // Only the four listed keywords are accepted; string(heading, middle) throws the
              // signature error.
              throw new FunctionException(
                  MessageFormat.format(
                      messages.getString("Function_invalid_signature"), 
                      getName2(), 
                      getName2() + SYNTAX));
            }
          }
        }
      }

      // Covers both an empty call and a first argument that is not an identifier.
      if(name == null) {
        throw new FunctionException(
            MessageFormat.format(
                messages.getString("Function_invalid_signature"), 
                getName2(), 
                getName2() + SYNTAX));
      }
    
      return new NamedStringReference(name, position);
    }

    /**
     * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getName2()
     */
    @Override
    public String getName2() {
        return "string";
    }

    /**
     * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getDescription()
     */
    @Override
    public String getDescription()
    {
      // The capacity is only an initial sizing hint for the builder.
      StringBuilder sb = new StringBuilder(579);
        sb.append("<html><body>");
        sb.append("<span>");
        sb.append("The string() function is used to copy the value of a named string to ");
        sb.append("the document, via the content property. This function requires one argument, ");
        sb.append("the name of the named string. Since the value of a named string may change several ");
        sb.append("times on a page (as new instances of the element defining the string appear) an optional ");
        sb.append("second argument indicates which value of the named string should be used. ");
        sb.append("</span>");
        sb.append("<ul ");
        sb.append("style=\"margin: 2px 2px 2px 20px;");
        sb.append(" list-style-image: ");
        // The list bullet image URL comes from IconResources.
        sb.append(IconResources.getIconUrl(IconResources.getInstance().getListBulletPathAndSize().getPath()));
        sb.append(";\"");
        sb.append('>');
        // Walks the map in insertion order and writes one list item per parameter, with the
        // parameter name in bold.
        for (Iterator<?> iterator = parameterDescriptions.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry e = (Map.Entry) iterator.next();

            sb.append("<li>");
            sb.append("<span>");
            sb.append("<b>").append(e.getKey()).append("</b> - ");
            sb.append(e.getValue());
            sb.append("</span>");
            sb.append("</li>");
        }
        sb.append("</ul>");
        
        sb.append("<div>");
        sb.append("<p>").append("Examples:").append("</p>");
        sb.append("<p>").append("string(heading, first))").append("</p>");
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
