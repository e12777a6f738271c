package ro.dalvetec.exml.editor.xsdeditor;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.xni.parser.XMLInputSource;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.options.Options;

/**
 * Finds the XML Schema version a schema is written in: 1.1 when its root asks for it with the
 * versioning attribute <code>vc:minVersion</code>, else the version set in the options.
 */
public final class SchemaGrammarLoader {
  /**
   * The namespace of the XML Schema versioning attributes.
   */
  private static final String VERSIONING_NS = "http://www.w3.org/2007/XMLSchema-versioning";

  /**
   * Stops the parse at the root element.
   */
  private static final class RootReached extends SAXException {
    /**
     * The minimum version asked by the root, or <code>null</code>.
     */
    private final String minVersion;

    /**
     * Constructor.
     *
     * @param minVersion The minimum version asked by the root, or <code>null</code>.
     */
    RootReached(String minVersion) {
      super("Root reached");
      this.minVersion = minVersion;
    }
  }

  /**
   * Static methods only.
   */
  private SchemaGrammarLoader() {
  }

  /**
   * @param source The schema; only its system ID is read, so the source can still be parsed.
   * @param problems Receives the problems met while reading the schema.
   * @return The version of the schema.
   */
  public static GrammarVersions determineVersion(XMLInputSource source, List<DocumentPositionedInfo> problems) {
    String systemId = source != null ? source.getSystemId() : null;
    if (systemId != null) {
      try {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(systemId), new DefaultHandler() {
          @Override
          public void startElement(String uri, String localName, String qName, Attributes attributes)
              throws SAXException {
            throw new RootReached(attributes.getValue(VERSIONING_NS, "minVersion"));
          }
        });
      } catch (RootReached root) {
        if (root.minVersion != null) {
          try {
            return Double.parseDouble(root.minVersion.trim()) >= 1.1
                ? GrammarVersions.VERSION_1_1 : GrammarVersions.VERSION_1_0;
          } catch (NumberFormatException e) {
            // Not a number: the default version.
          }
        }
      } catch (SAXException | IOException | ParserConfigurationException e) {
        if (problems != null) {
          problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage(), systemId));
        }
      }
    }
    return GrammarVersions.resolveVersion(Options.getInstance().getStringProperty("default.xml.schema.version"));
  }
}
