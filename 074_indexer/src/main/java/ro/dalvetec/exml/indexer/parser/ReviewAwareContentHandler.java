/*
 * Base for SAX handlers that gather text while skipping anything nested inside span elements whose
 * class is oxy-comment, oxy-delete or oxy-insert. The final startElement and endElement copy the
 * attributes into a map and track how deep such spans are nested, then call the abstract hooks.
 * Subclasses switch captureText on or off in those hooks. In characters they append to the shared
 * buffer only while isCaptureText is true, and they write the result to fileInfo in endDocument.
 */
package ro.dalvetec.exml.indexer.parser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

public abstract class ReviewAwareContentHandler extends DefaultHandler {
  
  /**
   * SAX endElement carries no attributes, so each start pushes its map and the matching end pops
   * it to recheck the class; this relies on balanced start and end events.
   */
  private final Stack<Map<String, String>> attrsStack = new Stack<Map<String, String>>();
  /**
   * Depth of enclosing matching spans; with two nested oxy-delete spans it reaches 2, and capture
   * resumes only after both close.
   */
  private int reviewElementsLevel = 0;
  private boolean captureText = false;
  
  protected final StringBuilder buffer = new StringBuilder();
  
  protected final IndexedFileInfo fileInfo;
  
  public ReviewAwareContentHandler(IndexedFileInfo fileInfo) {
    this.fileInfo = fileInfo;
  }
  
  protected abstract void startElementInternal(String uri,
      String localName, String qName, Map<String, String> atts);
  
  protected abstract void endElementInternal(String uri,
      String localName, String qName, Map<String, String> atts);
 
  @Override
  public final void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {
    Map<String, String> attributesMap = getAttributesMap(attributes);
    attrsStack.push(attributesMap);
    if (isReviewElem(qName, attributesMap)) {
      reviewElementsLevel++;
    }
    // The depth is raised before the hook runs and lowered in endElement before its hook runs, so
    // text inside a matching span is never captured.
    startElementInternal(uri, localName, qName, attributesMap);
  }
  
  @Override
  public final void endElement(String uri, String localName, String qName) throws SAXException {
    Map<String, String> attributes = attrsStack.pop();
    boolean isCommElem = isReviewElem(qName, attributes);
    if(isCommElem) {
      reviewElementsLevel--;
    }
    
    endElementInternal(uri, localName, qName, attributes);
  }
  
  private Map<String, String> getAttributesMap(Attributes attributes) {
    // An element with no attributes gets the immutable empty map, so hooks must not modify the map
    // they receive.
    Map<String, String> attrsMap = Collections.EMPTY_MAP;
    if(attributes != null) {
      int length = attributes.getLength();
      if(length > 0) {
        attrsMap = new HashMap<String, String>(length); 
        for(int i = 0 ; i < length ; i++) {
          // Keys are qualified names, so a prefixed attribute is stored under its prefix.
          attrsMap.put(attributes.getQName(i), attributes.getValue(i));
        }
      }
    }
    return attrsMap;
  }
  
  public boolean isReviewElem(String qName, Map<String, String> attributes) {
    boolean review = false;
    // Element name and class are compared exactly and case-sensitively; a class holding several
    // tokens, such as "oxy-comment x", does not match.
    if("span".equals(qName)) {
      String classAttr = attributes.get("class");
      if(classAttr != null && 
          (classAttr.equals("oxy-comment") ||
          classAttr.equals("oxy-delete") ||
          classAttr.equals("oxy-insert"))) {
        review = true;
      }
    } 
    return review;
  }
  
  public boolean isCaptureText() {
    // captureText true but depth 1 gives false.
    return captureText && reviewElementsLevel == 0;
  }
  
  public void setCaptureText(boolean captureText) {
    this.captureText = captureText;
  }
}
