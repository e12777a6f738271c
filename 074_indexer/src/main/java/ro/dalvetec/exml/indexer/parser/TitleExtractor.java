/*
 * Appends the text of every title element (case-insensitive), leaving out content inside oxy
 * spans, into one buffer, so several titles end up concatenated. At endDocument the whitespace is
 * collapsed, the result is stored as the file's title even when it is empty, and it is passed to
 * the keyword repository when one was given.
 */
package ro.dalvetec.exml.indexer.parser;

import java.util.Map;

import org.xml.sax.SAXException;

import ro.dalvetec.exml.indexer.keywords.IKeywordsRepository;
import ro.dalvetec.exml.indexer.utils.BlankRemover;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

class TitleExtractor extends ReviewAwareContentHandler {
  
  /**
   * May be null; then titles are only stored on fileInfo.
   */
  private IKeywordsRepository keywordsRepository;
  
  public TitleExtractor(IndexedFileInfo fileInfo, IKeywordsRepository keywordsRepository) {
    super(fileInfo);
    this.keywordsRepository = keywordsRepository;
  }
  
  @Override
  public void startElementInternal(String uri, String localName, String qName,
      Map<String, String> atts) {
    if (isTitle(qName)) {
      setCaptureText(true);
    }
  }
  
  private boolean isTitle(String qName) {
    return qName.equalsIgnoreCase("title");
  }
  
  @Override
  public void endElementInternal(String uri, String localName, String qName,
      Map<String, String> atts) {
    if(isTitle(qName)) {
      setCaptureText(false);
    }
  }
  
  @Override
  public void endDocument() throws SAXException {
    String title = BlankRemover.rmWhiteSpace(buffer.toString());
    fileInfo.setTitle(title);
    if(keywordsRepository != null){
      // KeywordsRepository skips an empty title and any title it already holds, ignoring case.
      keywordsRepository.addTopicTitle(title);
    }
  }
  
  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    if(isCaptureText()) {
      buffer.append(ch, start, length);
    }
  }
}
