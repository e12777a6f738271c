package ro.dalvetec.exml.editor.validate;

import java.net.URL;
import java.util.List;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.util.concurrent.Semaphore;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScopeContextAware;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.EditorListener2;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.LargeDocumentMode;
import ro.dalvetec.exml.editor.save.FileSaver;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.text.syntax.EditorManagerListener;
import ro.dalvetec.exml.project.schema.AssociateSchemaDialog;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.watcher.FileChangeWatcher;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeSource;

/**
 * An editor whose document can be validated: gives the validation its content, location, document
 * type and error scanner, and receives the errors found.
 */
public interface ValidationEditor extends DocumentTypeSource, ro.dalvetec.exml.editor.StatusReceiver {
  /**
   * Is new document.
   */
  boolean isNewDocument();

  /**
   * Get content type.
   */
  String getContentType();

  /**
   * Get editor location.
   */
  URL getEditorLocation();

  /**
   * Get default validation engine.
   */
  String getDefaultValidationEngine();

  /**
   * Customize dpi.
   */
  void customizeDPI(DocumentPositionedInfo incomingList);

  /**
   * Get syntax document provider.
   */
  EditorManagerListener getSyntaxDocumentProvider();

  /**
   * Get error scanner.
   */
  ErrorScanner getErrorScanner();

  /**
   * Add editor listener.
   */
  void addEditorListener(EditorListener2 listener);

  /**
   * Remove editor listener.
   */
  void removeEditorListener(EditorListener2 listener);

  /**
   * Set status.
   */
  void setStatus(EditorStatus status);

  /**
   * Get operation in progress semaphore.
   */
  Semaphore getOperationInProgressSemaphore();

  /**
   * Get file saver.
   */
  FileSaver getFileSaver();

  /**
   * Get document type provider.
   */
  DocumentTypeProvider getDocumentTypeProvider();

  /**
   * Get default schema manager.
   */
  SchemaManager getDefaultSchemaManager();

  /**
   * Get default schema manager usage.
   */
  int getDefaultSchemaManagerUsage();

  /**
   * Get modification time stamp.
   */
  long getModificationTimeStamp();

  /**
   * Get large document mode.
   */
  LargeDocumentMode getLargeDocumentMode();

  /**
   * Set large document mode.
   */
  void setLargeDocumentMode(LargeDocumentMode mode);

  /**
   * Get file change watcher.
   */
  FileChangeWatcher getFileChangeWatcher();

  /**
   * Is saving.
   */
  boolean isSaving();

  /**
   * Set caret position.
   */
  void setCaretPosition(Anchor anchor);

  /**
   * Save.
   */
  void save();

  /**
   * Create reader.
   */
  NonCloseableReader createReader();

  /**
   * Gives the parts of the edited document that are validated each as a document of its own.
   * By default the whole document is one part.
   *
   * @return The parts, with where each starts in the document.
   */
  default ValidationReader[] createReadersForValidation() {
    return new ValidationReader[] {new ValidationReader(createReader(), 0, 0, 0)};
  }

  /**
   * Get error scanner.
   */
  ErrorScanner getErrorScanner(SchemaDescriptor[] schemaDescriptors, String xmlContent, String[] namesOfSchemas);

  /**
   * Use detected schema.
   */
  void useDetectedSchema();

  /**
   * Validate document.
   */
  Thread validateDocument();

  /**
   * Reset cache and validate.
   */
  Thread resetCacheAndValidate();

  /**
   * Get validation assistant.
   */
  ValidationAssistant getValidationAssistant();

  /**
   * Update errors.
   */
  void updateErrors(List<DocumentPositionedInfo> list, int offset, int length, int updateReason);

  /**
   * Mark validation in progress.
   */
  void markValidationInProgress();

  /**
   * Check for modified file.
   */
  void checkForModifiedFile();

  /**
   * Get external schema chooser dialog.
   */
  AssociateSchemaDialog getExternalSchemaChooserDialog();

  /**
   * Save before external validation.
   */
  boolean saveBeforeExternalValidation(String anotherFileCheck, boolean checkIsModified);

  /**
   * Is modified.
   */
  boolean isModified();

  /**
   * Refresh.
   */
  void refresh();

  /**
   * Get key scope context provider manager.
   */
  KeyScopeContextAware getKeyScopeContextProviderManager();
}
