package ro.dalvetec.exml.editor;

import javax.lang.model.element.Name;
import ro.dalvetec.ecss.extensions.api.link.Attr;

/**
 * The id search handler.
 */
public interface IdSearchHandler {

  /**
   * Sets the search context.
   */
  void setSearchContext(SearchContext sc);

  /**
   * Ends the element.
   */
  void endElement(String uri, String localName, String qName) throws SearchFinishedException;

  /**
   * Starts the element.
   */
  void startElement(String uri, String localName, String qName, Attr[] atts) throws SearchFinishedException;
}
