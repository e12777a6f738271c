package ro.dalvetec.exml.editor.transform.format;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Indents the XML results of queries before they are shown.
 */
public final class OutputFormatter {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OutputFormatter.class.getName());

  /**
   * Static methods only.
   */
  private OutputFormatter() {
  }

  /**
   * @param xml An XML text.
   * @return The text indented, without XML declaration; the text as it is when it is not
   * well-formed XML.
   */
  public static String format(String xml) {
    if (xml == null || xml.trim().isEmpty()) {
      return xml;
    }
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      StringWriter out = new StringWriter();
      transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
      return out.toString();
    } catch (TransformerException e) {
      logger.debug(e.getMessage(), e);
      return xml;
    }
  }
}
