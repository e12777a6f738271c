package ro.dalvetec.contentcompletion.jsonschema2;

import java.util.ArrayList;
import java.util.List;

import org.json.oxygen.JSONUtil;

import ro.dalvetec.contentcompletion.proposals.CompletionContext;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.exml.editor.json.XMLAnchorFactory;
import ro.dalvetec.exml.options.Options;

/**
 * The wrapper around the context information.
 */
public class XPathCompletionContext implements CompletionContext {
  /**
   * Logger for logging.
   */
  private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(XPathCompletionContext.class.getName());
  
  /**
   * The delegate CompletionContext.
   */
  private Context context;
  
  /**
   * Constructor.
   * 
   * @param iaContext Context for completion.
   */
  public XPathCompletionContext(Context iaContext) {
    this.context = iaContext;
  }

  @Override
  public List<String> getValueNames() {
    return new ArrayList<>();
  }

  @Override
  public List<String> getSiblingNames() {
    // Previous siblings come first, then next siblings, with names unescaped through JSONUtil. A
    // null list on either side is skipped.
    ArrayList<String> names = new ArrayList<String>();
    List<ContextElement> previousSiblingElements = context.getPreviousSiblingElements();
    if (previousSiblingElements != null) {
      for (ContextElement element : previousSiblingElements) {
        names.add(JSONUtil.unescapeXMLTagName(element.getQName()));
      }
    }
    List<ContextElement> nextSiblingElements = context.getNextSiblingElements();
    if (nextSiblingElements != null) {
      for (ContextElement element : nextSiblingElements) {
        names.add(JSONUtil.unescapeXMLTagName(element.getQName()));
      }
    }
    return names;
  }

  @Override
  public String getLocation() {
    String xPathLocation = context.computeContextXPathExpression();
    String pointer = XMLAnchorFactory.xpathToJsonPointer(xPathLocation, null);
    // A leading "/JSON" is replaced by "#", so "/JSON/book/chapter" becomes "#/book/chapter". Any
    // other pointer is returned unchanged.
    if (pointer.startsWith("/JSON")) {
      // Skip JSON element
      pointer = "#" + pointer.substring(5);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("xPathLocation: " + xPathLocation);
      logger.debug("pointer: " + pointer);
    }
    return pointer;
  }

  @Override
  public boolean isRoot() {
    // With no token tree, this context always reports root level, item index 0, no enclosing
    // braces or array and no comma needs.
    return true;
  }

  @Override
  public int getItemIndex() {
    return 0;
  }

  @Override
  public boolean isInsideBraces() {
    return false;
  }

  @Override
  public boolean isInArray() {
    return false;
  }

  @Override
  public boolean needsCommaBefore() {
    return false;
  }

  @Override
  public boolean needsCommaAfter() {
    return false;
  }

  /**
   * Returns <code>true</code> if we use spaces instead of tab for indentation.
   * 
   * @return <code>true</code> if spaces are used.
   */
  @Override
  public boolean usesSpaces() {
    // Reads only the global options, since there is no document here.
    return !Options.getInstance().getBooleanProperty("editor.use.tabs");
  }
  
  /**
   * Returns the indent size.
   * 
   * @return The indent size.
   */
  @Override
  public int getIndentSize() {
    return Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
  }

}
