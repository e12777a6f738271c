package ro.dalvetec.ecss.css.functions;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.exml.trust.TrustedUrlChecker;

/**
 * Evaluates the URL of a location relative to the CSS file location. Oxygen
 * extends it and uses each of the optional relative path components to
 * construct the final location. <code>
 * url ( location , loc_1 , loc_2 )
 * </code>
 * 
 */
public class UrlFunction implements FunctionDefinition {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(UrlFunction.class.getName());
  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public LexicalUnit evaluate(FunctionContext context) {
    // With no arguments the result is null, not the style sheet's own URL.
    LexicalUnit theCurrentLexicalUnit = context.params;
    if (theCurrentLexicalUnit == null) {
      return null;
    }

    LexicalUnitImpl theResultLexicalUnit = null;
    try {
      // Each argument is resolved against the URL built so far, so later ones may be relative to
      // earlier ones. E.g. base 'file:/a/b/s.css', then 'x/', then 'y.png' gives
      // 'file:/a/b/x/y.png'.
      URL resultURL = resolveBaseUrl(context);

      while (theCurrentLexicalUnit != null) {
        // Commas are skipped, and units without a string value are ignored.
        if (theCurrentLexicalUnit.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA) {
          String stringValue = theCurrentLexicalUnit.getStringValue();
          if (stringValue != null) {
            if (context.variablesResolver != null) {
              // Variables are expanded against the XML document's system ID, not the CSS one.
              AuthorDocument ownerDocument = context.node.getOwnerDocument();
              String contextSysId = ownerDocument == null ? null : ownerDocument.getSystemID();
              stringValue = context.variablesResolver.resolveEditorVariables(
                  stringValue,
                  contextSysId);
            }
            
            resultURL = new URL(resultURL, stringValue);
          }
        }

        theCurrentLexicalUnit = theCurrentLexicalUnit.getNextLexicalUnit();
      }

      theResultLexicalUnit =
          LexicalUnitImpl.createURL(-1, -1, null, URLUtil.correct(resultURL).toString());
    } catch(MalformedURLException e) {
      // One malformed step abandons the whole result: the error is logged and null is returned.
      logger.error(e.getMessage(), e);
    }

    return theResultLexicalUnit;
  }

  /**
   * Resolve the base URL of the context.
   * 
   * @param functionContext The function context.
   * 
   * @return The base URL to resolve additional URLs against.
   * 
   * @throws MalformedURLException Base URL malformed.
   */
  private static URL resolveBaseUrl(FunctionContext functionContext) throws MalformedURLException {
    URL url;

    if (functionContext.systemId != null) {
      url = new URL(functionContext.systemId);
    } else {
      logger.warn("No system ID for the CSS, using the XML document system ID.");
      url = functionContext.node.getXMLBaseURL();
      if (url == null) {
        // Placeholder base so relative arguments still resolve when neither the CSS nor the
        // document has a location.
        url = new URL("file:/no_system_id");
      }
    }
    // Trust is decided by the CSS system ID even when the base came from the document; for
    // untrusted CSS the user info is removed from the base.
    if (!TrustedUrlChecker.isTrustedUrl(functionContext.systemId)) {
      url = URLUtil.clearUserInfo(url);
    }

    return url;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getName2()
   */
  @Override
  public String getName2() {
    return PREFIX + "url";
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
    return "This function evaluates the URL of a location relative to the CSS file location.\n" + 
        "Oxygen extends it and uses each of the optional relative path components to construct the final location.\n" +
        "\n" +
        "url ( location , loc_1 , loc_2 )\n" +
        "\n" +
        "url('https://docs.example/css/test.css', '../dir1/', 'dir2/dir3/', '../../dir4/dir5/test.xml') returns  'https://docs.example/dir1/dir4/dir5/test.xml'";
  }

  @Override
  public void validate(FunctionContext context)
      throws FunctionException {
    // Any parameters are accepted.
  }


}
