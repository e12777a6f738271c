package ro.dalvetec.ecss.webapp.access;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Map;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.webapp.validation.WebappValidationAssistant;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;
import ro.dalvetec.exml.workspace.api.editor.transformation.TransformationFeedback;
import ro.dalvetec.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException;
import ro.dalvetec.exml.workspace.api.editor.validation.OperationInProgressException;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationScenarioNotFoundException;
import ro.dalvetec.exml.workspace.api.listeners.WSEditorListener;
import ro.dalvetec.exml.workspace.api.listeners.WSEditorPageChangedListener;

/**
 * The webapp ws editor.
 */
public class WebappWSEditor implements WSEditor {
  /** The webapp validation assistant. */
  private WebappValidationAssistant webappValidationAssistant;

  /** The author access. */
  private AuthorAccess authorAccess;

  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public WebappWSEditor(WebappValidationAssistant webappValidationAssistant, AuthorAccess authorAccess, String text) {
    this.webappValidationAssistant = webappValidationAssistant;
    this.authorAccess = authorAccess;
    this.text = text;
  }

  /**
   * Tells if modified.
   */
  public boolean isModified() {
    return modified;
  }

  /** The modified. */
  private boolean modified;

  /**
   * Sets the modified.
   */
  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * Tells if new document.
   */
  public boolean isNewDocument() {
    return false;
  }

  /**
   * Save.
   */
  public void save() {
  }

  /**
   * Create content reader.
   */
  public Reader createContentReader() {
    return null;
  }

  /**
   * Create content input stream.
   */
  public InputStream createContentInputStream() throws IOException {
    return null;
  }

  /**
   * Reload content.
   */
  public void reloadContent(Reader reader) {
  }

  /**
   * Reload content.
   */
  public void reloadContent(Reader reader, boolean addToUndo) {
  }

  /**
   * Close.
   */
  public boolean close(boolean save) {
    return false;
  }

  /**
   * Gets the editor location.
   */
  public URL getEditorLocation() {
    return null;
  }

  /**
   * Gets the current page.
   */
  public WSEditorPage getCurrentPage() {
    return null;
  }

  /**
   * Gets the current page id.
   */
  public String getCurrentPageID() {
    return text;
  }

  /**
   * Add page changed listener.
   */
  public void addPageChangedListener(WSEditorPageChangedListener listener) {
  }

  /**
   * Remove page changed listener.
   */
  public void removePageChangedListener(WSEditorPageChangedListener listener) {
  }

  /** The editor tab text. */
  private String editorTabText;

  /**
   * Sets the editor tab text.
   */
  public void setEditorTabText(String tabText) {
    this.editorTabText = tabText;
  }

  /** The editor tab tooltip text. */
  private String editorTabTooltipText;

  /**
   * Sets the editor tab tooltip text.
   */
  public void setEditorTabTooltipText(String tooltipText) {
    this.editorTabTooltipText = tooltipText;
  }

  /**
   * Change page.
   */
  public void changePage(String pageID) {
  }

  /**
   * Add validation problems filter.
   */
  public void addValidationProblemsFilter(ValidationProblemsFilter filter) {
  }

  /**
   * Remove validation problems filter.
   */
  public void removeValidationProblemsFilter(ValidationProblemsFilter filter) {
  }

  /**
   * Add editor listener.
   */
  public void addEditorListener(WSEditorListener listener) {
  }

  /**
   * Gets the editor listeners.
   */
  public WSEditorListener[] getEditorListeners() {
    return null;
  }

  /**
   * Remove editor listener.
   */
  public void removeEditorListener(WSEditorListener listener) {
  }

  /**
   * Save as.
   */
  public void saveAs(URL saveLocation) {
  }

  /**
   * Run transformation scenarios.
   */
  public void runTransformationScenarios(String[] scenarioNames, TransformationFeedback transformationFeedback) throws TransformationScenarioNotFoundException {
  }

  /**
   * Run transformation scenario.
   */
  public void runTransformationScenario(String scenarioName, Map<String, String> runtimeParameterValues, TransformationFeedback transformationFeedback) throws TransformationScenarioNotFoundException {
  }

  /**
   * Stop current transformation scenario.
   */
  public void stopCurrentTransformationScenario() {
  }

  /**
   * Run validation scenarios.
   */
  public Thread runValidationScenarios(String[] scenarioNames) throws ValidationScenarioNotFoundException, OperationInProgressException {
    return null;
  }

  /**
   * Gets the document type information.
   */
  public DocumentTypeInformation getDocumentTypeInformation() {
    return null;
  }

  /**
   * Check valid.
   */
  public boolean checkValid() {
    return false;
  }

  /**
   * Check valid.
   */
  public boolean checkValid(boolean standardValidator) {
    return false;
  }

  /**
   * Gets the component.
   */
  public Object getComponent() {
    return null;
  }

  /** The editable. */
  private boolean editable;

  /**
   * Sets the editable.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * Tells if editable.
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Gets the encoding for serialization.
   */
  public String getEncodingForSerialization() {
    return text;
  }

  /**
   * Gets the content type.
   */
  public String getContentType() {
    return text;
  }

  /**
   * Reload if change on disk detected.
   */
  public void reloadIfChangeOnDiskDetected() {
  }

  /**
   * Reload.
   */
  public void reload() {
  }
}
