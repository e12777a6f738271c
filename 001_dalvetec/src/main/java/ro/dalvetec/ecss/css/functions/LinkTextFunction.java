/*
 * Implements oxy_link-text, which shows the text a link points to and falls back to the literal
 * text passed in. evaluate asks the context's link resolver to resolve the current node, but only
 * when the context's system ID passes TrustedUrlChecker; otherwise a warning is attached to the
 * style sheet. A resolution failure becomes either an in-place ValidationErrorUnit or a warning
 * recorded on the style sheet, depending on the exception. The static useShortMessages flag is
 * shared by all instances and chooses which failure message is shown in place.
 */
package ro.dalvetec.ecss.css.functions;

import java.net.URL;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.link.InvalidLinkException;
import ro.dalvetec.exml.trust.TrustedUrlChecker;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Function that returns the resolved link.
 * 
 *
 */
public class LinkTextFunction implements FunctionDefinition {
	
	/**
	 * The logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(LinkTextFunction.class);
	
	/**
     * The function name.
     */
    public static final String FUNCTION_NAME = "oxy_link-text";
	
  /**
   * Support for internationalized messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * When <code>false</code>, the short message of an invalid link is preferred, if available.
   */
  private static boolean useShortMessages = false;
  
  @Override
  public String getName() {
	  return FUNCTION_NAME;
  }

  /**
   * (non-Javadoc)
   *
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public LexicalUnit evaluate(FunctionContext context) throws FunctionException, FunctionEvaluationException {
	  // Compute the link text.
	  String linkText = "";
	  // Only the first parameter unit is read; validate allows at most one.
	  if (context.params != null) {
          linkText = context.params.getStringValue();
	  }
	  
      // Resolve the link, to get the referred text.
	  LexicalUnit resultUnit = null;
	  // Without a resolver nothing is reported and the link text is returned unchanged.
	  if(context.linkResolver != null) {
		  if (TrustedUrlChecker.isTrustedUrl(context.systemId)) {
		    try {
		      String resolvedText = context.linkResolver.resolveReference(context.node);
		      // A null resolution leaves resultUnit null, which also falls back to the link text
		      // below.
		      if (resolvedText != null) {
		    	  resultUnit = LexicalUnitImpl.createString(-1, -1, null, resolvedText);
		      }
		    } catch (InvalidLinkException e) {
		      logger.debug(e.toString(), e);
		      // In-place errors become the function's value; when useShortMessages is false and a
		      // short message exists, it replaces the full message.
		      if (e.isPresentInplace()) {
		    	String message = e.getMessage();
		    	if (!useShortMessages && e.getShortMessage() != null) {
		    		message = e.getShortMessage();
		    	}
		    	resultUnit = new ValidationErrorUnit(message, e.getSeverity());
		      } else {
		        // Other failures are reported as a warning positioned at the node, located by the
		        // node's XML base URL when it has one, otherwise by the context's system ID.
		        URL baseURL = context.node.getXMLBaseURL();
		        AuthorDocumentPositionedInfo dpi = new AuthorDocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_WARN, 
		        		e.getMessage(),
		        		baseURL != null ? baseURL.toExternalForm() : context.systemId,
		        		context.node);
		        DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(e, dpi);
		        // Attach the problem to the style sheet.
		        context.styleSheet.addDocumentPositionedInfo(2, dpi);
		      }

		    }
		  } else {
		    // The untrusted location is named in the warning with its URL user info masked; a
		    // system ID that cannot be converted gives a null location.
		    URL url = URLUtil.convertToURL(context.systemId);
		    if (url != null) {
		      url = URLUtil.maskUserInfo(url);
		    }
		    context.styleSheet.addDocumentPositionedInfo(
		      0, 
              new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_WARN, 
                      "The \"oxy_link-text()\" function will not be executed unless the CSS file comes from a trusted location.",
                      url != null ? url.toExternalForm() : null)); 
		  }
	  }
	  
	  // By default, return the link text parameter.
	  if (resultUnit == null) {
		  resultUnit = LexicalUnitImpl.createString(-1, -1, null, linkText);
	  }

	  return resultUnit;
  }

  
  /**
   * (non-Javadoc)
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public void validate(FunctionContext context) throws FunctionException {
    // Rejects any unit after the first, a comma separator included; a call with no parameter
    // passes.
    if (context.params != null && context.params.getNextLexicalUnit() != null) {
      throw new FunctionException(MessageFormat.format(
              messages.getString("Function_has_one_parameter"),
              getName()));
    }
  }
  
  @Override
  public boolean isResolvable() {
    return true;
  }

  @Override
  public boolean isDeprecated() {
	  return false;
  }
  
  @Override
  public String getDescription() {
    return "Gets a textual representation for a DITA link.";
  }
  
  /**
   * Sets the short messages flag.
   *
   * @param shouldBeUsed The new flag value. When <code>false</code>, the short
   * message of an invalid link is preferred, if available.
   */
  public static void setUseShortMessages(boolean shouldBeUsed) {
    // Static, so the new value affects every later evaluation by any instance.
    LinkTextFunction.useShortMessages = shouldBeUsed;
  }
}
