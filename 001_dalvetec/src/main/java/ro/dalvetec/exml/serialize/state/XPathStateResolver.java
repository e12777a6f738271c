package ro.dalvetec.exml.serialize.state;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import ro.dalvetec.exml.serialize.XPathExpression;
import ro.dalvetec.xml.XmlUtil;

/**
 * The XPathStateResolver is used to compute the element's state.
 * 
 *
 */
public class XPathStateResolver implements NodeStateProvider, BreakPolicyProvider {
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(XPathStateResolver.class.getName());
  /**
   * Whether debug logging was enabled when the class was loaded.
   */
  private static final boolean debugEnabled = logger.isDebugEnabled();
  /**
   * The {@link XPathExpression}s used to check if an element is covered by
   * "whitespace preserve" rules. Default rules take priority over
   * preserve rules.
   */
  private XPathExpression[] preserveExprs = null;
  /**
   * The {@link XPathExpression}s used to check if an element is covered by
   * "whitespace default" rules. Default rules take priority over
   * preserve rules.
   */
  private XPathExpression[] defaultExprs = null;
  /**
   * The {@link XPathExpression}s used to check if an element is covered by
   * "mixed content" rules.
   */
  private XPathExpression[] mixedExprs = null;
  /**
   * The {@link BreakLineElement} which stores the break-line rules.
   */
  private BreakLineElement[] breakLineElements;


  /**
   * @param preserveXPaths  Strings representing absolute XPath expressions
   * to elements where whitespace should be preserved when serializing/ validating.
   * @param defaultXPaths   Strings representing absolute XPath expressions
   * to elements where whitespace should be normalised when serializing/ validating.
   * @param mixedXPaths     Strings representing absolute XPath expressions
   * to elements where the content type is mixed.
   * @param breakLineElements The {@link BreakLineElement} that tells which element
   * to be reformatted on a single line.
   */
  public XPathStateResolver(String[] preserveXPaths, String[] defaultXPaths,
          String[] mixedXPaths, BreakLineElement[] breakLineElements) {
    // The rule array is kept as given. Its expressions are parsed on every getBreakPolicy call,
    // not here.
    this.breakLineElements = breakLineElements;
    buildPreserveExpressions(preserveXPaths);

    if (defaultXPaths != null) {
      defaultExprs = new
      XPathExpression[defaultXPaths.length];

      for (int i = 0; i < defaultExprs.length; i++) {
        // One expression per string, in input order. A null array leaves the matching field null.
        defaultExprs[i] = new XPathExpression(defaultXPaths[i]);
      }
    }
    if (mixedXPaths != null) {
      mixedExprs = new
      XPathExpression[mixedXPaths.length];

      for (int i = 0; i < mixedExprs.length; i++) {
        mixedExprs[i] = new XPathExpression(mixedXPaths[i]);
      }
    }
  }

  /**
   * Builds the XPaths expressions which mark those elements where the white-space
   * preserve should apply.
   *
   * @param preserveXPaths The XPaths strings.
   */
  private void buildPreserveExpressions(String[] preserveXPaths) {
    if (preserveXPaths != null) {
      preserveExprs = new
      XPathExpression[preserveXPaths.length];

      for (int i = 0; i < preserveExprs.length; i++) {
        preserveExprs[i] = new XPathExpression(preserveXPaths[i]);
      }
    }
  }

  /**
   * Gets the content type from an element.
   *
   * @param node The element node.
   * @return the content type from an element (mixed, element-only, unknown).
   */
  @Override
  public ContentType getContentType(Element node) {
    ContentType type = ContentType.CONTENT_TYPE_UNKNOWN;

    // If is contained in the XPath expressions that mark mixed content,
    // mark the type as mixed.
    if (XmlUtil.isCoveredByXPathExpr(node, mixedExprs, true)) {
      type = ContentType.CONTENT_TYPE_MIXED;
    }
    return type;
  }

  /**
   * Gets the space state.
   *
   * @param node       The node.
   * @return The space state.
   */
  @Override
  public SpaceMode getSpaceState(Element node) {
    SpaceMode spaceMode = SpaceMode.SPACE_UNKNOWN;
    // Check if the whitespace should be preserved.
    if (XmlUtil.isCoveredByXPathExpr(node, preserveExprs, true)) {
      spaceMode = SpaceMode.SPACE_PRESERVE;
    }

    // Check if the whitespace should be trimmed/default.
    if (XmlUtil.isCoveredByXPathExpr(node, defaultExprs, true)) {
      spaceMode = SpaceMode.SPACE_DEFAULT;
    }

    // The flag is read once when the class loads, so later log-level changes do not affect this
    // message. The check in getBreakPolicy is made on each call.
    if (debugEnabled) {
      logger.debug("PreserveSpace: " + spaceMode);
    }

    return spaceMode;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.state.BreakPolicyProvider#getBreakPolicy(org.w3c.dom.Element)
   */
  @Override
  public int getBreakPolicy(Element node) {
    int breakPolicy = BreakLineElement.NO_BREAK;
    // Find whether there is a rule to break the line.
    if (breakLineElements != null) {
      for (int i = 0; i < breakLineElements.length; i++) {
        // A new expression is built for each rule and each element. Policies of all matching rules
        // are OR-ed, so a BEFORE rule and an AFTER rule on the same element give 3.
        if (XmlUtil.isCoveredByXPathExpr(node,
            new XPathExpression[] {new XPathExpression(breakLineElements[i].getElementExpression())}, true)) {
          breakPolicy |= breakLineElements[i].getBreakPolicy();
        }
      }
    }
    if (logger.isDebugEnabled()) {
      logger.debug(node + " -> " + breakPolicy);
    }
    return breakPolicy;
  }

  @Override
  public Boolean getEmptyContent(Element node) {
      return null;
  }

  @Override
  public boolean appliesToDescendants() {
      // This lets the composite resolver consult these rules for descendant space queries.
      return true;
  }
}
