package ro.dalvetec.exml.validate.scanners.schema;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;
import ro.dalvetec.exml.validate.scanners.ProgressMonitor;

/**
 * Checks the XML Schemas embedded in a document (the <code>types</code> of a WSDL): each must
 * compile as a schema.
 */
public class SchemaCheckScanner extends AbstractScanner {

  @Override
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level, int continueAfterError) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      InputSource source = new InputSource(input);
      source.setSystemId(systemId);
      Document document = dbf.newDocumentBuilder().parse(source);
      NodeList schemas = document.getElementsByTagNameNS(XMLConstants.W3C_XML_SCHEMA_NS_URI, "schema");
      for (int i = 0; i < schemas.getLength(); i++) {
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        factory.setErrorHandler(createCollectingHandler(problems, systemId));
        try {
          factory.newSchema(new DOMSource(schemas.item(i), systemId));
        } catch (SAXParseException e) {
          // Already reported by the handler.
        }
      }
    } catch (SAXParseException e) {
      // Not well formed: the WSDL scanner before this one reports it.
    } catch (Exception e) {
      problems.add(createProblem(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId, -1, -1));
    }
    ProgressMonitor.scanFinished(problems.size());
    return problems.isEmpty() ? null : problems;
  }

  @Override
  protected String getEngineName() {
    return XERCES_NAME;
  }
}
