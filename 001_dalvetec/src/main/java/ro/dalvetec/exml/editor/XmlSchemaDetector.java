package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.List;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;

/**
 * The xml schema detector.
 */
public class XmlSchemaDetector {

  /**
   * Returns the errors.
   */
  public List<String> getErrors() {
    return null;
  }

  /**
   * Returns the root namespace.
   */
  public String getRootNamespace() {
    return null;
  }

  /**
   * Returns the schema descriptors.
   */
  public SchemaDescriptor[] getSchemaDescriptors() {
    return null;
  }

  /**
   * Parses.
   */
  public void parse(URL url, NonCloseableReader reader, String contentType) {
  }
}
