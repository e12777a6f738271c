package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.webapp.validation.WebappDocumentAdapter;
import ro.dalvetec.exml.editor.json.JsonEditor;
import ro.dalvetec.exml.editor.xsltunit.XspecEditor;
import ro.dalvetec.exml.editor.yaml.YamlEditorPage;

/**
 * Collects the schemas a document names in its own content, for its validation: for an XML
 * document the DTD of its DOCTYPE, its <code>xml-model</code> processing instructions and the
 * <code>xsi:schemaLocation</code>/<code>xsi:noNamespaceSchemaLocation</code> of its root (read by
 * {@link XmlSchemaDetector}), with the problems found in those declarations.
 */
public class SchemaDescriptorCollector {

  /**
   * The editor whose document is collected when the descriptors are asked, may be
   * <code>null</code>.
   */
  private XspecEditor editor;

  /**
   * <code>true</code> once a document was collected.
   */
  private boolean collected;

  /**
   * The location of the collected document, may be <code>null</code>.
   */
  private URL location;

  /**
   * The schemas found, <code>null</code> if none.
   */
  private SchemaDescriptor[] descriptors;

  /**
   * The problems of the schema declarations.
   */
  private final List<String> errors = new ArrayList<>();

  /**
   * The prolog and the root start tag of the document, <code>null</code> if not read.
   */
  private String header;

  /**
   * Collects the schemas of the document of a web author editor.
   *
   * @param webappDocumentAdapter The document.
   */
  public void collect(WebappDocumentAdapter webappDocumentAdapter) {
    collect(webappDocumentAdapter.getEditorLocation(), webappDocumentAdapter.createReader(),
        webappDocumentAdapter.getContentType());
  }

  /**
   * Collects the schemas a JSON document names.
   *
   * @param jsonEditor The editor of the document.
   */
  public void collect(JsonEditor jsonEditor) {
    collect(jsonEditor.getEditorLocation(), jsonEditor.createReader(), jsonEditor.getContentType());
  }

  /**
   * Collects the schemas a YAML document names.
   *
   * @param yamlEditorPage The editor of the document.
   */
  public void collect(YamlEditorPage yamlEditorPage) {
    collect(yamlEditorPage.getEditorLocation(), yamlEditorPage.createReader(),
        yamlEditorPage.getContentType());
  }

  /**
   * Collects the schemas a document names. Only XML documents (<code>text/xml</code> and the
   * types that are XML, such as <code>text/xspec</code>) declare schemas this way; JSON and YAML
   * documents name their schema in their content, which their scanners read themselves, so none
   * is collected for them.
   *
   * @param url The location of the document; relative schema locations are resolved against it.
   * @param reader The content of the document, rewound after reading.
   * @param contentType The content type of the document.
   */
  public void collect(URL url, NonCloseableReader reader, String contentType) {
    collected = true;
    location = url;
    descriptors = null;
    header = null;
    errors.clear();
    if (contentType != null && (contentType.contains("json") || contentType.contains("yaml"))) {
      return;
    }
    XmlSchemaDetector detector = new XmlSchemaDetector();
    detector.parse(url, reader, contentType);
    descriptors = detector.getSchemaDescriptors();
    errors.addAll(detector.getErrors());
    header = detector.getHeader();
  }

  /**
   * Collects the document of the editor set, if it was not collected yet.
   */
  private void collectEditor() {
    if (!collected && editor != null) {
      collect(editor.getEditorLocation(), editor.createReader(), editor.getContentType());
    }
  }

  /**
   * @return The schemas found, <code>null</code> if none.
   */
  public SchemaDescriptor[] getDescriptors() {
    collectEditor();
    return descriptors;
  }

  /**
   * @return The problems of the schema declarations, as messages.
   */
  public List getErrorList() {
    collectEditor();
    return errors;
  }

  /**
   * @return The problems of the schema declarations, as messages.
   */
  public List getErrors() {
    return getErrorList();
  }

  /**
   * @return The problems of the schema declarations, as errors of the document.
   */
  public List<DocumentPositionedInfo> getPredefinedProblems() {
    collectEditor();
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    String systemId = location == null ? null : location.toExternalForm();
    for (String error : errors) {
      problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, error, systemId));
    }
    return problems;
  }

  /**
   * @return The schemas found, <code>null</code> if none.
   */
  public SchemaDescriptor[] getSchemaDescriptors() {
    return getDescriptors();
  }

  /**
   * @return The location of the document checked against the schemas, <code>null</code> if not
   *         known.
   */
  public String getSchemaLocation() {
    collectEditor();
    return location == null ? null : location.toExternalForm();
  }

  /**
   * @return The location of the first schema found, <code>null</code> if none.
   */
  public String getSchemaSource() {
    return getSchemaURL();
  }

  /**
   * @return The location of the first schema found, <code>null</code> if none.
   */
  public String getSchemaURL() {
    SchemaDescriptor[] found = getDescriptors();
    return found == null || found[0].locations == null || found[0].locations.length == 0
        ? null : found[0].locations[0].toExternalForm();
  }

  /**
   * @return The problems of the schema declarations, checked with the document.
   */
  public List<String> getSystemIds() {
    collectEditor();
    return errors;
  }

  /**
   * @return The prolog of the document and its root start tag, <code>null</code> if the root was
   *         not read.
   */
  public String getXmlContent() {
    collectEditor();
    return header;
  }

  /**
   * Sets the editor whose document is collected when the schemas are asked.
   *
   * @param xspecEditor The editor.
   */
  public void setEditor(XspecEditor xspecEditor) {
    this.editor = xspecEditor;
  }
}
