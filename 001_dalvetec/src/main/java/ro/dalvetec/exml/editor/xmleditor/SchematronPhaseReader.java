package ro.dalvetec.exml.editor.xmleditor;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.xml.parser.ContentHandlerAdapter;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

/**
 * Reads the phases from a Schematron file.
 */
public class SchematronPhaseReader {

  /**
   * <p><b>Description:</b> logger.</p>
   */
  private static final Logger logger = LoggerFactory.getLogger(SchematronPhaseReader.class.getName());

  /**
   * <p>Reads a Schematron file and returns its phases.</p>
   *
   * @param source The source of the Schematron XML file to read.
   * @return <code>null</code> if no phases found in the Schematron file. If
   * this list is not <code>null</code> it has at least 2 values.
   */
  public static List<String> readSchematronPhases(final InputSource source) {
    // Parse XML
    XMLReader reader = ParserCreator.newXRNoValidFakeResolver();
    // Filled only in endDocument, so it stays empty if parsing fails before the end of the
    // document.
    final List<String> phases = new ArrayList<String>();
    try {
      reader.setContentHandler(new ContentHandlerAdapter() {
        /* A List with all default phases. */
        List<String> defaultPhases = new ArrayList<String>(1);
        /* A List with all other phases (not default). */
        List<String> phaseIds = new ArrayList<String>();

        @Override
        public void startElement(
            String namespaceURI, 
            String localName, 
            String qName, 
            Attributes atts)
                throws SAXException {
          if ("schema".equals(localName) && isSchematronNamespace(namespaceURI)){
            String defPhase = atts.getValue("defaultPhase");
            /* If there is a default phase and it was not read yet. */
            if (defPhase != null && defPhase.length() > 0 && !defaultPhases.contains(defPhase)) {
              /* Add default phase. */
              defaultPhases.add(defPhase);
            }
          } else if ("phase".equals(localName) && isSchematronNamespace(namespaceURI)){
            String phase = atts.getValue("id");
            /* If there is a phase and it was not read yet and it is not in the defaultPhases list. */
            if (phase != null && phase.length() > 0
                && (!phaseIds.contains(phase)) && (!defaultPhases.contains(phase))) {
              /* Add phase. */
              phaseIds.add(phase);
            }
          } 
        }
        

        /**
         * <p>Checks if the namespace is valid for a Schematron file.</p>
         *
         * @param namespaceURI The checked namespace.
         * 
         * @return <code>true</code> if "http://www.ascc.net/xml/schematron" or
         * "http://purl.oclc.org/dsdl/schematron".
         */
        private boolean isSchematronNamespace(String namespaceURI) {
          return "http://www.ascc.net/xml/schematron".equals(namespaceURI)
              || "http://purl.oclc.org/dsdl/schematron".equals(namespaceURI);
        }

        @Override
        public void endDocument() throws SAXException {
          super.endDocument();
          // The order is the default phases, then "#ALL" unless a default phase already has that
          // id, then the other phases.
          phases.addAll(defaultPhases);
          if(!phases.contains("#ALL")) {
            phases.add("#ALL");
          }
          phases.addAll(phaseIds);
        }
      });
      SecureXMLReader.parse(reader, source);
    } catch (Throwable e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }      
    }
    
    // At least two entries are needed, so a file without phases, which yields only "#ALL", returns
    // null.
    return phases.size() > 1 ? phases : null;
  }
}
