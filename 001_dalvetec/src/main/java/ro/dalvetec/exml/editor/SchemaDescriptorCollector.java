package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.List;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.webapp.validation.WebappDocumentAdapter;
import ro.dalvetec.exml.editor.json.JsonEditor;
import ro.dalvetec.exml.editor.xsltunit.XspecEditor;
import ro.dalvetec.exml.editor.yaml.YamlEditorPage;

/**
 * The schema descriptor collector.
 */
public class SchemaDescriptorCollector {

  /**
   * The editor.
   */
  private XspecEditor editor;

  /**
   * Collects.
   */
  public void collect(WebappDocumentAdapter webappDocumentAdapter) {
  }

  /**
   * Collects.
   */
  public void collect(JsonEditor jsonEditor) {
  }

  /**
   * Collects.
   */
  public void collect(YamlEditorPage yamlEditorPage) {
  }

  /**
   * Collects.
   */
  public void collect(URL url, NonCloseableReader reader, String contentType) {
  }

  /**
   * Returns the descriptors.
   */
  public SchemaDescriptor[] getDescriptors() {
    return null;
  }

  /**
   * Returns the error list.
   */
  public List getErrorList() {
    return null;
  }

  /**
   * Returns the errors.
   */
  public List getErrors() {
    return null;
  }

  /**
   * Returns the predefined problems.
   */
  public List<DocumentPositionedInfo> getPredefinedProblems() {
    return null;
  }

  /**
   * Returns the schema descriptors.
   */
  public SchemaDescriptor[] getSchemaDescriptors() {
    return null;
  }

  /**
   * Returns the schema location.
   */
  public String getSchemaLocation() {
    return null;
  }

  /**
   * Returns the schema source.
   */
  public String getSchemaSource() {
    return null;
  }

  /**
   * Returns the schema url.
   */
  public String getSchemaURL() {
    return null;
  }

  /**
   * Returns the system ids.
   */
  public List<String> getSystemIds() {
    return null;
  }

  /**
   * Returns the xml content.
   */
  public String getXmlContent() {
    return null;
  }

  /**
   * Sets the editor.
   */
  public void setEditor(XspecEditor xspecEditor) {
    this.editor = xspecEditor;
  }
}
