package ro.dalvetec.exml.indexer.parser;

import java.util.Map;

import org.xml.sax.SAXException;

import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * Content handler responsible with parsing an XML file to extract the 
 * TOC id stored in the "wh-toc-id" meta element of the topic.
 */
class TopicTocIDExtractor extends ReviewAwareContentHandler {

  /**
   * The ID extracted from the head of the topic.
   */
  private String topicTocID= null;
  
  /**
   * Constructor.
   * 
   * @param fileInfo IndexedFileInfo object used for storing information about the title of the   topic, the title of the associated TOC, ancestors and children.
   */
  public TopicTocIDExtractor(IndexedFileInfo fileInfo) {
    super(fileInfo);
  }

  @Override
  public void startElementInternal(String uri, String localName, String qName, Map<String, String> atts) {
    // When several matching meta elements appear, the last one wins.
    if(isTopicTocIDMetaElem(qName, atts)) {
      topicTocID= atts.get("content");
    }
  }
  
  @Override
  public void endElementInternal(String uri, String localName, String qName, Map<String, String> atts) {
    
  }
  

  /**
   * Checks if the meta element contains an id related to a
   * topic <=> toc reference.
   * @param qName the meta element name
   * @param atts the meta element atts
   * @return boolean true if the meta element contains an id related to a  topic <=> toc reference.
   */
  private boolean isTopicTocIDMetaElem(String qName, Map<String, String> atts) {
		boolean isTopicTocId = false;
		// Element and attribute names match ignoring case, so both META and meta are accepted.
		if(atts!= null && qName.equalsIgnoreCase("meta")) {
			String nameAttr= atts.get("name");
			if( nameAttr != null) {
				isTopicTocId= nameAttr.equalsIgnoreCase("wh-toc-id");
			}
		}
		return isTopicTocId;
	}
  
  /**
   * Store the topic TOC ID.
   */
  @Override
  public void endDocument() throws SAXException{
    // Stores null when the document has no matching meta element.
    fileInfo.setTopicTocID(topicTocID);
  }
  /**
   * @see org.xml.sax.ContentHandler#characters(char[], int, int)
   */
  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
  }
}
