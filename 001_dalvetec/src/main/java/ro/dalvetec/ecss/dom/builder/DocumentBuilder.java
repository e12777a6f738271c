package ro.dalvetec.ecss.dom.builder;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ETagDataRecord;

/**
 * The document builder.
 */
public class DocumentBuilder {
  /**
   * Build.
   */
  public static BuildResult build(XMLReader xMLReader, InputSource inputSource, ETagDataRecord eTagDataRecord, String text, CssStyleTree cssStyleTree, ContainerNode containerNode, boolean flag) {
    return null;
  }
}
