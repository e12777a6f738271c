package ro.dalvetec.exml.indexer.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

import ro.dalvetec.exml.indexer.utils.BlankRemover;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * Handler for extracting short descriptor(short description) from an XML document.
 * 
 */
class ShortDescriptorExtractor extends ReviewAwareContentHandler {
  
  /** The short description extracted from META HTML element. */
  private String metaShortDesc = null;
  
  /**
   * Whether the short description element has already been captured.
   */
  private boolean shortdescCaptured = false;

  /** Elements which will be skipped. */
  private ArrayList<ElementClassPair> skippedElements;
  /** Level hierarchy for removed elements. */
  private int skipLevel = 0;
  
  public ShortDescriptorExtractor(IndexedFileInfo fileInfo) {
    super(fileInfo);
  }
  
  /**
   * Overriding method that will handle the start element.
   */
  @Override
  public void startElementInternal(String uri, String localName, String qName, Map<String, String> atts) {
    // skipLevel counts open skipped elements; shortdesc and meta are read only when it is zero.
    // The end event must see the same attributes as the start event, or the count goes out of
    // balance.
    boolean shouldSkipElement = shouldSkipElement(uri, localName, qName, atts);
    if (shouldSkipElement) {
      skipLevel ++;
    }
    if(skipLevel == 0) {
      // Only the first shortdesc element is captured; the buffer is cleared when its capture
      // starts.
      if(!shortdescCaptured && isShortDescElem(qName, atts)) {
        buffer.setLength(0);
        setCaptureText(true);
      } else if (isShortDescMetaElem(qName, atts)) {
        // A later description meta replaces an earlier one.
        this.metaShortDesc  = atts.get("content");
      }      
    }
  }

  @Override
  public void endElementInternal(String uri, String localName, String qName,Map<String, String> atts) {
    boolean shouldSkipElement = shouldSkipElement(uri, localName, qName, atts);
    if (shouldSkipElement) {
      skipLevel --;
    }
    if(skipLevel == 0) {
      if(isShortDescElem(qName, atts)) {
        shortdescCaptured = true;
        setCaptureText(false);
      }
    }
  }
  /**
   * Determine whether the given element is of shortdesc type.
   *
   * @param qName QName of the start element event.
   * @param atts Attributes of the start element event.
   * @return true - element is of shortdesc type, false - otherwise.
   */
  boolean isShortDescElem(String qName, Map<String, String> atts) {
    boolean shortDesc = false;
    if (atts != null
        && (qName.equalsIgnoreCase("div") || qName.equalsIgnoreCase("p") || qName
            .equalsIgnoreCase("span"))) {
      String classAttr = atts.get("class");
      if (classAttr != null) {
        // The class value must equal "shortdesc" or "summary" exactly, ignoring case, so
        // "shortdesc topic" does not match.
        shortDesc = classAttr.equalsIgnoreCase("shortdesc") || classAttr.equalsIgnoreCase("summary");
      }
    }
    return shortDesc;
  }
  
  /**
   * Determine whether the given META element is of shortdesc type.
   *
   * @param qName QName of the start element event.
   * @param atts Attributes of the start element event.
   * @return true - element is of shortdesc type, false - otherwise.
   */
  boolean isShortDescMetaElem(String qName, Map<String, String> atts) {
    boolean shortDesc = false;
    if (atts != null
        && qName.equalsIgnoreCase("meta")) {
      String nameAttr = atts.get("name");
      if (nameAttr != null) {
        shortDesc = nameAttr.equalsIgnoreCase("description");
      }
    }
    return shortDesc;
  }
  
  @Override
  public void endDocument() throws SAXException {
    // Text from the element wins; the meta content is used only when that text is empty.
    String shortDesc = buffer.toString().trim();
    if (shortDesc.isEmpty() && metaShortDesc != null) {
      shortDesc = metaShortDesc.trim();
    }
    shortDesc = BlankRemover.rmWhiteSpace(shortDesc);
    // An empty result leaves the file info unchanged.
    if(!shortDesc.isEmpty()) {
      fileInfo.setShortdesc(shortDesc);
    }
  }
  
  @Override
  public void characters(char[] ch, int start, int length)
      throws SAXException {
    if(isCaptureText()) {
      buffer.append(ch, start, length);
    }
  }
  
  /**
   * Set the elements not to index.
   * @param elemClassPairs
   */
  public void setElementsNotToIndex(ArrayList<ElementClassPair> elemClassPairs) {
    this.skippedElements = elemClassPairs;
  }
  
  boolean shouldSkipElement(String uri, String localName, String qName, Map<String, String> atts) {
    boolean skip = false;
    // Match the element against the elements not to index.
    if (skippedElements != null) {
      Iterator<ElementClassPair> iterator = skippedElements.iterator();
      // Stops at the first pair that matches.
      while (!skip && iterator.hasNext()) {
        ElementClassPair elementClassPair = iterator.next();
        if (elementClassPair.elementName.equalsIgnoreCase(qName)) {
          if (elementClassPair.className != null && elementClassPair.className.trim().length() > 0) {
            if (atts != null) {
              String classAttr = atts.get("class");
              if (classAttr != null) {
                // This is a substring test, so className "hide" also matches class "hidden".
                skip = classAttr.contains(elementClassPair.className);
              }
            }
          } else {
            // A null or blank class name skips every element with this name.
            skip = true;
          }
        }
      }
    }
    return skip;
  }
}
