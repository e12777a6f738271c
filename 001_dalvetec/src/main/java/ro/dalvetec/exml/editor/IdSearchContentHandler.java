package ro.dalvetec.exml.editor;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.link.Attr;
import ro.dalvetec.ecss.extensions.api.link.ElementLocator;

/**
 * Searches for an ID in Author content.
 */
public class IdSearchContentHandler implements IdSearchHandler {
  
  /**
   * Context of the search.
   */
  private SearchContext searchContext;
  
  /**
   * Position of the search result
   */
  private DocumentPositionedInfo foundPosition;
  
  /**
   * Validates if the event matches the id provided
   */
  private ElementLocator locator;

  /**
   * Constructor.
   * @param locator
   */
  public IdSearchContentHandler(ElementLocator locator) {
    this.locator = locator;
  }

  /**
   * Set the context for the content handler
   * @param sc
   */
  @Override
  public void setSearchContext(SearchContext sc) {
    searchContext = sc;
  }

  /**
   * An end element SAX event
   */
  @Override
  public void endElement(String uri, String localName, String qName) throws SearchFinishedException {
    // End events are forwarded too, so the locator sees the same nesting as the start events.
    locator.endElement(uri, localName, qName);
  }

  /**
   * A Start element SAX event.
   */
  @Override
  public void startElement(String uri, String localName, String qName, Attr[] atts) throws SearchFinishedException {
    // On the first match the current position is stored and the exception ends the SAX pass;
    // setSearchContext must have been called first, or this throws NullPointerException.
    if (locator.startElement(uri, localName, qName, atts)) {
      foundPosition = searchContext.getCurrentPosition();
      throw new SearchFinishedException("Searched ID was found");
    }
  }

  /**
   * Get the found position.
   */
  public DocumentPositionedInfo getFoundPosition() {
    // Null until a matching start element was seen.
    return foundPosition;
  }
  
  /**
   * Converts the given anchor using the search context.
   */
  public Anchor toDocumentAnchor(Anchor toResolve) {
    // Needs the search context to have been set.
    return searchContext.toDocumentAnchor(toResolve);
  }
  
  
}
