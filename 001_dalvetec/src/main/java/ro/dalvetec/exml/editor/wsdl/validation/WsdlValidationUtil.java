package ro.dalvetec.exml.editor.wsdl.validation;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.xml.encoding.EncodingUtil;

/**
 * Loads and checks the WSDL documents given to the WSDL SOAP analyser.
 */
public class WsdlValidationUtil {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(WsdlValidationUtil.class.getName());
  /** The translator. */
  private static final Translator messages = I18nSupport.getTranslator();
  /** The WSDL 1.1 namespace. */
  static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

  /**
   * Private constructor, static access only.
   */
  private WsdlValidationUtil() {
  }

  /**
   * Reads a WSDL in the encoding it declares (UTF-8 when none).
   *
   * @param url The location of the WSDL.
   * @param parent The frame of the caller (the reading shows no dialog of its own).
   * @return The content.
   * @throws IOException If it cannot be read.
   */
  public static String loadWsdl(URL url, Frame parent) throws IOException {
    try (InputStream in = url.openStream();
        Reader reader = EncodingUtil.createReader(in, url.toExternalForm(), null, null, null)) {
      return IOUtils.toString(reader);
    }
  }

  /**
   * Checks that a content is a well-formed WSDL 1.1 document (a <code>definitions</code> root in
   * the WSDL namespace); when not, tells the user why, over the frame.
   *
   * @param systemID The location of the content.
   * @param content The content.
   * @param parent The frame of the message.
   * @return <code>true</code> for a WSDL 1.1 document.
   */
  public static boolean isValidWsdl(String systemID, String content, Frame parent) {
    String problem = null;
    try {
      WsdlDocument doc = new WsdlDocument();
      doc.parse(systemID, new StringReader(content != null ? content : ""));
      Element root = doc.getDocument().getDocumentElement();
      if (!WSDL_NS.equals(root.getNamespaceURI()) || !"definitions".equals(root.getLocalName())) {
        problem = messages.getString("Not_a_WSDL_document") + ": {" + root.getNamespaceURI() + "}"
            + root.getLocalName();
      }
    } catch (IOException e) {
      problem = e.getMessage();
    }
    if (problem == null) {
      return true;
    }
    String msg = messages.getString("WSDL_Document_is_not_valid") + " : " + problem;
    if (GraphicsEnvironment.isHeadless()) {
      logger.warn(systemID + ": " + msg);
    } else {
      JOptionPane.showMessageDialog(parent, msg, messages.getString("Validation"), JOptionPane.ERROR_MESSAGE);
    }
    return false;
  }
}
