package ro.dalvetec.ecss.css.functions;

import java.net.URL;
import java.text.MessageFormat;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.trust.TrustedUrlChecker;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * This function evaluates the base URL in the context of the current node. It
 * does not have any arguments and takes into account the xml:base context of
 * the current node. See http://www.w3.org/TR/xmlbase/ for more details.
 * 
 */
public class BaseUriFunction implements FunctionDefinition {
  
  protected static final Translator messages = I18nSupport.getInstance();

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public void validate(FunctionContext context) throws FunctionException {
    // Any argument at all, even a lone comma, is rejected.
    if(context.params != null) {
      throw new FunctionException(MessageFormat.format(messages.getString("Function_has_no_parameters"), getName2()));
    }
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public LexicalUnit evaluate(FunctionContext context) throws FunctionException {
    LexicalUnitImpl resultLU = null;
    // Null when the node has no base URL; the function then yields null rather than an empty
    // string.
    URL lastXMLBase = context.node.getXMLBaseURL();
    if (lastXMLBase != null) {
      // Trust is decided by the CSS system ID. For untrusted CSS the user info, such as a user
      // name and password, is removed before the URL is returned.
      if (!TrustedUrlChecker.isTrustedUrl(context.systemId)) {
        lastXMLBase = URLUtil.clearUserInfo(lastXMLBase);
      }
      // Returned as a string unit, unlike url(), which returns a URL unit.
      resultLU = LexicalUnitImpl.createString(-1, -1, null,
          lastXMLBase.toString());
    }
    return resultLU;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getName2()
   */
  @Override
  public String getName2() {
    return PREFIX + "base-uri";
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
    return false;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getDescription()
   */
  @Override
  public String getDescription() {
    return "This function evaluates the base URL in the context of the current node. It does not have any arguments and takes into account the xml:base context of the current node.\n" + 
        "See http://www.w3.org/TR/xmlbase/ for more details.";
  }



}
