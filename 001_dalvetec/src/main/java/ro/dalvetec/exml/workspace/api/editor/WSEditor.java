package ro.dalvetec.exml.workspace.api.editor;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Map;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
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
 * The wseditor.
 */
public interface WSEditor {
  /**
   * Is modified.
   * @return The modified.
   */
  boolean isModified();

  /**
   * Set modified.
   * @param modified The modified.
   */
  void setModified(boolean modified);

  /**
   * Is new document.
   * @return The new document.
   */
  boolean isNewDocument();

  /**
   * Save.
   */
  void save();

  /**
   * Create content reader.
   * @return The content reader.
   */
  Reader createContentReader();

  /**
   * Create content input stream.
   * @return The content input stream.
   */
  InputStream createContentInputStream() throws IOException;

  /**
   * Reload content.
   * @param reader The reader.
   */
  void reloadContent(Reader reader);

  /**
   * Reload content.
   * @param reader The reader.
   * @param addToUndo The add to undo.
   */
  void reloadContent(Reader reader, boolean addToUndo);

  /**
   * Close.
   * @param save The save.
   * @return The close.
   */
  boolean close(boolean save);

  /**
   * Get editor location.
   * @return The editor location.
   */
  URL getEditorLocation();

  /**
   * Get current page.
   * @return The current page.
   */
  WSEditorPage getCurrentPage();

  /**
   * Get current page id.
   * @return The current page id.
   */
  String getCurrentPageID();

  /**
   * Add page changed listener.
   * @param listener The listener.
   */
  void addPageChangedListener(WSEditorPageChangedListener listener);

  /**
   * Remove page changed listener.
   * @param listener The listener.
   */
  void removePageChangedListener(WSEditorPageChangedListener listener);

  /**
   * Set editor tab text.
   * @param tabText The tab text.
   */
  void setEditorTabText(String tabText);

  /**
   * Set editor tab tooltip text.
   * @param tooltipText The tooltip text.
   */
  void setEditorTabTooltipText(String tooltipText);

  /**
   * Change page.
   * @param pageID The page id.
   */
  void changePage(String pageID);

  /**
   * Add validation problems filter.
   * @param filter The filter.
   */
  void addValidationProblemsFilter(ValidationProblemsFilter filter);

  /**
   * Remove validation problems filter.
   * @param filter The filter.
   */
  void removeValidationProblemsFilter(ValidationProblemsFilter filter);

  /**
   * Add editor listener.
   * @param listener The listener.
   */
  void addEditorListener(WSEditorListener listener);

  /**
   * Get editor listeners.
   * @return The editor listeners.
   */
  WSEditorListener[] getEditorListeners();

  /**
   * Remove editor listener.
   * @param listener The listener.
   */
  void removeEditorListener(WSEditorListener listener);

  /**
   * Save as.
   * @param saveLocation The save location.
   */
  void saveAs(URL saveLocation);

  /**
   * Run transformation scenarios.
   * @param scenarioNames The scenario names.
   * @param transformationFeedback The transformation feedback.
   */
  void runTransformationScenarios(String[] scenarioNames, TransformationFeedback transformationFeedback) throws TransformationScenarioNotFoundException;

  /**
   * Run transformation scenario.
   * @param scenarioName The scenario name.
   * @param runtimeParameterValues The runtime parameter values.
   * @param transformationFeedback The transformation feedback.
   */
  void runTransformationScenario(String scenarioName, Map<String, String> runtimeParameterValues, TransformationFeedback transformationFeedback) throws TransformationScenarioNotFoundException;

  /**
   * Stop current transformation scenario.
   */
  void stopCurrentTransformationScenario();

  /**
   * Run validation scenarios.
   * @param scenarioNames The scenario names.
   * @return The run validation scenarios.
   */
  Thread runValidationScenarios(String[] scenarioNames) throws ValidationScenarioNotFoundException, OperationInProgressException;

  /**
   * Get document type information.
   * @return The document type information.
   */
  DocumentTypeInformation getDocumentTypeInformation();

  /**
   * Check valid.
   * @return The check valid.
   */
  boolean checkValid();

  /**
   * Check valid.
   * @param standardValidator The standard validator.
   * @return The check valid.
   */
  boolean checkValid(boolean standardValidator);

  /**
   * Get component.
   * @return The component.
   */
  Object getComponent();

  /**
   * Set editable.
   * @param editable The editable.
   */
  void setEditable(boolean editable);

  /**
   * Is editable.
   * @return The editable.
   */
  boolean isEditable();

  /**
   * Get encoding for serialization.
   * @return The encoding for serialization.
   */
  String getEncodingForSerialization();

  /**
   * Get content type.
   * @return The content type.
   */
  String getContentType();

  /**
   * Reload if change on disk detected.
   */
  void reloadIfChangeOnDiskDetected();

  /**
   * Reload.
   */
  void reload();}
