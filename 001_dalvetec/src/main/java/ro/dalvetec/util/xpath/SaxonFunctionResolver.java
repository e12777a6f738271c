package ro.dalvetec.util.xpath;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionResolver;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.instruct.UserFunction;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.style.StyleElement;
import net.sf.saxon.trans.SymbolicName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolve qualified name function into {@link SaxonFunction} .
 * 
 */
public class SaxonFunctionResolver implements XPathFunctionResolver {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SaxonFunctionResolver.class.getName());

  /**
   * StyleElement used to find functions.
   */
  private StyleElement styleElement;

  /**
   * Context used to evaluate parameters.
   */
  private XPathContext context;

  /**
   * Constructor.
   * 
   * @param styleElement xsl element used to find functions
   * @param context document context used to evaluate parameters
   */
  public SaxonFunctionResolver(StyleElement styleElement, XPathContext context) {
    this.styleElement = styleElement;
    this.context = context;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public XPathFunction resolveFunction(QName functionName, int arity) {
    SaxonFunction function = null;

    if (styleElement != null && context != null) {
      // The lookup key pairs the qualified name with the arity, so an overload with another
      // argument count is not found.
      UserFunction userFunction = styleElement
          .getContainingPackage().getFunction(new SymbolicName.F(
              new StructuredQName(functionName.getPrefix(), functionName.getNamespaceURI(), functionName.getLocalPart()),
              arity));

      if (logger.isDebugEnabled()) {
        logger.debug("Resolve funtion " + functionName + ", param number " + arity + " to: " + userFunction);
      }

      if (userFunction != null) {
        function = new SaxonFunction(userFunction, context);
      }
    }
    return function;
  }
}
