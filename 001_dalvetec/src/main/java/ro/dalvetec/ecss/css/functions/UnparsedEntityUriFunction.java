/*
 * Implements the oxy_unparsed-entity-uri function, which returns the system reference of a named
 * entity declaration. validate requires exactly one parameter, the entity name. evaluate runs only
 * when the style sheet's system ID passes the trusted-URL check. It then searches for the entity
 * starting from the context element and returns the entity's reference as a string lexical unit.
 * The result is null when the name is empty, when the node is not an element, or when no entity or
 * reference is found.
 */
package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.ecss.dom.entity.EntityDeclaration;
import ro.dalvetec.ecss.dom.entity.EntityLookup;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.trust.TrustedUrlChecker;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * This function return the URI of an unparsed entity. Example:
 * 
 * <pre><code>
 *   &lt;!DOCTYPE root[
 *   &lt;!ENTITY icons SYSTEM "../extern">
 *   &lt;!ENTITY alpha SYSTEM "../extern/alpha.png" NDATA 'png'&gt;
 *   &lt;!NOTATION png PUBLIC "+//ISBN 0-7923-9432-1//DTD Portable Network Graphics (PNG)//EN"&gt;
 *   ]&gt;
 *   &lt;root&gt;
 *   &lt;div id="container_div"&gt;
 *   &lt;div id="alpha_div" style="background-image: url('oxy_unparsed-entity-uri(alpha)')"&gt;text&lt;/div&gt;
 *   &lt;entity_ref/&gt;
 *   &lt;/div&gt;
 *   &lt;/root&gt;
 * </code></pre>
 * 
 * The uri will be "../extern/alpha.png".
 */
public class UnparsedEntityUriFunction implements FunctionDefinition {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(UnparsedEntityUriFunction.class.getName());
  
  /**
   * Translator used only for the invalid-signature message in validate.
   */
  protected static final Translator messages = I18nSupport.getInstance();

  /**
   * The name of the function.
   */
  private static final String OXY_UNPARSED_ENTITY_URI = PREFIX + "unparsed-entity-uri";

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public void validate(FunctionContext functionContext) throws FunctionException {
      // Logs the raw parameters and node at debug level before checking them.
      logger.debug("validate unparsed-entity-uri :{} for:{}", functionContext.params, functionContext.node);

      // null params means no argument was given; any following unit, including the comma in (a,
      // b), means more than one, so both are rejected.
      if (functionContext.params == null || functionContext.params.getNextLexicalUnit() != null) {
        // Exactly one parameter, the entity name, should be specified.
        throw new FunctionException(MessageFormat.format(messages.getString("Function_invalid_signature"), getName2(), getName2() + "(unparsedEntityName)"));
      }
  }
  
  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public LexicalUnit evaluate(FunctionContext functionContext) throws FunctionException, FunctionException2 {
    // The trust check comes before any parameter is read, so an untrusted style sheet gets
    // FunctionException2 even for a well-formed call. The exception carries the system ID, which
    // may be null.
    if (!TrustedUrlChecker.isTrustedUrl(functionContext.systemId)) {
      throw new FunctionException2("oxy_unparsed-entity-uri() is supported " +
          "only if CSS is located in one of the frameworks or plugins directories.",
          functionContext.systemId);
    }
    
    LexicalUnitImpl theResultLexicalUnit = null;
    logger.debug("Evaluate unparsed-entity-uri :{} for:{}", functionContext.params, functionContext.node);
    // The null guard lets evaluate cope with a call that skipped validate; it then returns null
    // rather than failing.
    String entityName = functionContext.params == null ? null : functionContext.params.getStringValue();
    
    // An empty name is treated like a missing one. The node-type test is what makes the cast below
    // valid; text or other nodes give a null result.
    if (entityName != null && !entityName.isEmpty()
        && functionContext.node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      AuthorElement node = (AuthorElement) functionContext.node;
      // findEntity returns null when no declaration with that name is reachable from the element,
      // and the result stays null.
      EntityDeclaration entity = EntityLookup.findEntity(node, entityName);
      if (entity != null) {
        // The reference is returned as written in the declaration; this method does not resolve it
        // against any base URL.
        String reference = entity.reference;
        if (reference != null) {
          theResultLexicalUnit = LexicalUnitImpl.createString(-1, -1, null, reference);
        }
      }
    }
    // A null result is logged too, which helps tell a failed lookup from a missing call.
    logger.debug("Return unparsed-entity-uri LU:{}", theResultLexicalUnit);    
    return theResultLexicalUnit;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getName2()
   */
  @Override
  public String getName2() {
    // The name is the shared prefix plus unparsed-entity-uri, which gives oxy_unparsed-entity-uri.
    return OXY_UNPARSED_ENTITY_URI;
  }
  
  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getDescription()
   */
  @Override
  public String getDescription() {
    return "This function returns the URI value of an unparsed entity name.\n" + "This function can be useful to display images which are referred with unparsed entity names.";
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isResolvable()
   */
  @Override
  public boolean isResolvable() {
    // true: the entity reference may be used to compute the CSS value of an XML attribute, such as
    // an image location.
    return true;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isDeprecated()
   */
  @Override
  public boolean isDeprecated() {
    // Not deprecated, so the function stays available to new style sheets.
    return false;
  }
}
