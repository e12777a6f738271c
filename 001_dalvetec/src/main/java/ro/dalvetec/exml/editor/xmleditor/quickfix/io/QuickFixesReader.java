package ro.dalvetec.exml.editor.xmleditor.quickfix.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixImpl;

/**
 * Reads the quick fixes a transformation generated: every <code>quickFix</code> element of the
 * document, bound to a {@link QuickFixImpl}.
 */
public class QuickFixesReader {

  /**
   * The document of the quick fixes.
   */
  private final InputSource source;

  /**
   * The system ID of the document the fixes are for, the problems are reported against.
   */
  private final String documentSystemId;

  /**
   * Constructor.
   *
   * @param source The document of the quick fixes.
   * @param documentSystemId The system ID of the document the fixes are for.
   * @param resolver Not used: the document of the fixes refers to no other resource.
   * @param context Not used: the fixes carry their operations whole.
   */
  public QuickFixesReader(InputSource source, String documentSystemId, Object resolver, Object context) {
    this.source = source;
    this.documentSystemId = documentSystemId;
  }

  /**
   * Reads the quick fixes.
   *
   * @return The fixes, in document order.
   * @throws ErrorListException When the document cannot be read.
   */
  public Collection<IQuickFix> readFixes() throws ErrorListException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Document document = factory.newDocumentBuilder().parse(source);
      Unmarshaller unmarshaller = JAXBContext.newInstance(QuickFixImpl.class).createUnmarshaller();
      List<IQuickFix> fixes = new ArrayList<>();
      NodeList nodes = document.getElementsByTagNameNS("*", "quickFix");
      for (int i = 0; i < nodes.getLength(); i++) {
        fixes.add(unmarshaller.unmarshal(nodes.item(i), QuickFixImpl.class).getValue());
      }
      return fixes;
    } catch (SAXException | IOException | ParserConfigurationException | JAXBException e) {
      throw new ErrorListException(Collections.singletonList(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
          "Cannot read the generated quick fixes: " + e.getMessage(), documentSystemId)));
    }
  }
}
