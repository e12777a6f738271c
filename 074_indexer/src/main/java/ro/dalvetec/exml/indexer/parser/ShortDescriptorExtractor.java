/*
 * Captures the text of the first div, p or span whose class is shortdesc or summary
 * (case-insensitive), leaving out content inside oxy spans. At endDocument it stores that text,
 * with its whitespace collapsed, as the file's short description. If that text is empty, the
 * content of a meta tag named description is used instead. Nothing is stored when both sources are
 * empty.
 */
package ro.dalvetec.exml.indexer.parser;

import java.util.Map;

import org.xml.sax.SAXException;

import ro.dalvetec.exml.indexer.utils.BlankRemover;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

class ShortDescriptorExtractor extends ReviewAwareContentHandler{
  
  private String metaShortDesc = null;
  private boolean shortdescCaptured = false;
  
  public ShortDescriptorExtractor(IndexedFileInfo fileInfo) {
    super(fileInfo);
  }
 
  public void startElementInternal(String uri, String localName, String qName, Map<String, String> atts) {
    if (isShortDescElem(qName, atts)) {
      // A later shortdesc element leaves capture off and keeps the buffer, so only the first one
      // counts.
      setCaptureText(!shortdescCaptured);
      if (!shortdescCaptured) {
        buffer.setLength(0);
      }
    } else if (isShortDescMetaElem(qName, atts)) {
      // Each matching meta overwrites the previous value, so the last one in the document wins.
      metaShortDesc = atts.get("content");
    }
  }
  
  public void endElementInternal(String uri, String localName, String qName, Map<String, String> atts) {
    if (isShortDescElem(qName, atts)) {
      // Set even when the captured text was empty, so a later shortdesc element cannot supply
      // text; only the meta fallback can.
      shortdescCaptured = true;
      setCaptureText(false);
    }
  }
  
  
  boolean isShortDescElem(String qName, Map<String, String> atts) {
    boolean shortDesc = false;
    if (atts != null && 
       (qName.equalsIgnoreCase("div") || qName.equalsIgnoreCase("p") || qName.equalsIgnoreCase("span"))) {
      String classAttr = atts.get("class");
      if(classAttr != null){
        shortDesc = classAttr.equalsIgnoreCase("shortdesc") || classAttr.equalsIgnoreCase("summary");
      }
    }
    return shortDesc;
  }
  
  boolean isShortDescMetaElem(String qName, Map<String, String> atts) {
    boolean shortDesc = false;
    if(atts != null && qName.equalsIgnoreCase("meta")){
      String nameAttr = atts.get("name");
      if(nameAttr != null){
        shortDesc = nameAttr.equalsIgnoreCase("description");
      }
    }
    return shortDesc;
  }
  
  @Override
  public void endDocument() throws SAXException {
    String shortDesc = buffer.toString().trim(); 
    // Example: an empty shortdesc plus a meta tag with content " Intro text " gives "Intro text".
    if (shortDesc.isEmpty() && metaShortDesc != null) {
      shortDesc = metaShortDesc.trim();
    }
    shortDesc = BlankRemover.rmWhiteSpace(shortDesc);
    if(!shortDesc.isEmpty()){
      fileInfo.setShortdesc(shortDesc);
    }
  }
  
  @Override
  public void characters(char[] ch, int start, int length)
      throws SAXException {
    if (isCaptureText()) {
      buffer.append(ch, start, length);
    }
  }
}
