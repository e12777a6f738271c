package ro.dalvetec.ecss.dom.builder;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ETagDataRecord;

/**
 * Builds the model of a referenced document, for the node that references it.
 */
public class DocumentBuilder {
  /**
   * Builds the model of a referenced document.
   *
   * @param xmlReader The parser.
   * @param inputSource The referenced document.
   * @param eTagDataRecord The ETag data of the referenced resource.
   * @param text The system ID of the referenced document.
   * @param cssStyleTree The styles, <code>null</code> for none.
   * @param containerNode The node that references the document.
   * @param flag <code>true</code> when the content is only parsed (it will not be edited).
   * @return The built document and the ETag data of its resource.
   * @throws IOException The document cannot be read.
   * @throws SAXException The document cannot be parsed.
   */
  public static BuildResult build(XMLReader xmlReader, InputSource inputSource, ETagDataRecord eTagDataRecord,
      String text, CssStyleTree cssStyleTree, ContainerNode containerNode, boolean flag)
      throws IOException, SAXException {
    return EcssDomLoader.parseRecordedIntoNode(xmlReader, inputSource, eTagDataRecord, text,
        cssStyleTree, containerNode, flag);
  }
}
