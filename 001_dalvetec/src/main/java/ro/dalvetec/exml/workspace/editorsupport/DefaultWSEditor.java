/*
 * DefaultWSEditor adapts an SAEditorInterface to the WSEditor API by forwarding most calls to that
 * editor, content reloads to a ContentReloader and scenario runs to a ScenarioInvoker. It keeps
 * two listener lists, page-changed listeners and editor listeners, and registers its own adapter
 * objects with the underlying editor only while those lists are non-empty. The first listener
 * added attaches an adapter and removing the last one detaches it. Each editor listener is also
 * put in the page-changed list, so add and remove calls must be paired. Many methods return null
 * or false when the editor interface is null, but listener registration, tab text, editability,
 * key scope, encoding fallback and reload dereference it directly and need a non-null editor.
 */
package ro.dalvetec.exml.workspace.editorsupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScopeContextAware;
import ro.dalvetec.ecss.extensions.ContentReloader;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.ExternalChangeAware;
import ro.dalvetec.exml.editor.EditorException;
import ro.dalvetec.exml.editor.EditorPage2;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.SaveErrorReporter;
import ro.dalvetec.exml.editor.validate.ValidationEditor;
import ro.dalvetec.exml.editor.validate.ValidationException2;
import ro.dalvetec.exml.editor.validate.ValidationAssistant;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.ExtensionListener;
import ro.dalvetec.exml.editor.DocumentEventAdapter;
import ro.dalvetec.exml.editor.fileactions.ReloadAction;
import ro.dalvetec.exml.workspace.api.editor.ScenarioInvoker;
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
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Default WSEditor implementation.
 *
 */
public class DefaultWSEditor implements WSEditor, KeyScopeContextAware {
  /**
   * The logger
   */
  private static final Logger logger = LoggerFactory.getLogger(DefaultWSEditor.class.getName());
  
  /**
   * The interface which gives access to the editor;
   */
  private SAEditorInterface editorInterface;
  
  /**
   * Interface to reload an editor content.
   */
  private final ContentReloader contentReloader;
  
  /**
   * Interface for running scenarios on this editor.
   */
  private final ScenarioInvoker scenarioInvoker;

  /**
   * List with listeners for editor pages changes.
   */
  private List<WSEditorPageChangedListener> pageChangedListeners 
    = new ArrayList<WSEditorPageChangedListener>();

 /**
  * List with listeners for editor changes.
  */
  private List<WSEditorListener> editorListeners = new ArrayList<WSEditorListener>();
  
  /**
   * Document type change listener.
   */
  private final ExtensionListener documentTypeListener = new ExtensionListener() {
    /**
     * Document type changed.
     */
    public void documentTypeChanged(DocumentTypePO dt, ExtensionsBundle bundle, long version) {
      // Each document-type change is reduced to a bare reconfigured notice for every editor
      // listener; the type, bundle and version arguments are not passed on.
      for (int i = 0; i < editorListeners.size(); i++) {
        editorListeners.get(i).documentTypeExtensionsReconfigured();
      }
    }

    /**
     * CSS changed.
     * @param availableExtensions The currently available extension in the editor.
     * @param version The new version associated with the extensions.
     * @param newCssForEditor <code>true</code> if new CSS attached.
     */
    public void cssChanged(CSSDescriptorPO[] availableExtensions, long version, boolean newCssForEditor) {
      // A CSS change sends editor listeners the same reconfigured notice as a document-type
      // change, whether or not new CSS was attached.
      for (int i = 0; i < editorListeners.size(); i++) {
        editorListeners.get(i).documentTypeExtensionsReconfigured();
      }
    }

    /**
     * Author extension changed. 
     */
    public void authorExtensionChanged(AuthorExtensionPO extensions, ExtensionsBundle bundle, DocumentTypePO type, long version) {
      // Author extension changes also end in the same reconfigured notice to every editor
      // listener.
      for (int i = 0; i < editorListeners.size(); i++) {
        editorListeners.get(i).documentTypeExtensionsReconfigured();
      }
    }
  };
  

  /**
   * Editor page changed listener to propagate the editorPageChanged() event
   * to registered listeners.
   */
  private DocumentEventAdapter editorPageListener = new DocumentEventAdapter() {
    /**
     * Called when the current page of an editor changed.
     * 
     * @param editorPage The new current page.
     */
    public void editorPageChanged(EditorPage2 editorPage) {
      // The new page object is dropped; listeners learn only that the page changed and can query
      // the editor for the current page.
      for (int i = 0; i < pageChangedListeners.size(); i++) {
        pageChangedListeners.get(i).editorPageChanged();
      }
    };
    
    /**
     * Called before to change the current page of an editor.
     * 
     * @param newPageID The new page ID.
     * 
     * @return <code>true</code> To allow the action, <code>false</code> 
     * otherwise.
     */
    public boolean editorPageAboutToBeChangedVeto(String newPageID) {
      // Starting from true means a page change with no listeners is allowed. The loop stops at the
      // first veto, so later listeners are never asked; with three listeners where the second
      // returns false, the third is skipped and false is returned.
      boolean accept = true;
      for (int i = 0; i < pageChangedListeners.size(); i++) {
        accept = pageChangedListeners.get(i).editorPageAboutToBeChangedVeto(newPageID);
        if (!accept) {
          break;
        }
      }
      return accept;
    };
    
    /**
     * Called before the editor is saved.
     * 
     * @param byCustomScheme The call of this was <b>indirectly</b> determined 
     * because of a save operation on a custom content handler. 
     * 
     * @return <code>true</code> to allow the action, 
     * <code>false</code> otherwise. 
     */
    public boolean editorAboutToBeSavedVeto(boolean byCustomScheme) {
      // Same first-veto-wins rule as the page veto, but over editor listeners; the boolean flag is
      // passed on as the int 1 or 0 that the listener API takes.
      boolean accept = true;
      for (int i = 0; i < editorListeners.size(); i++) {
        accept = editorListeners.get(i).editorAboutToBeSavedVeto(byCustomScheme ? 1 : 0);
        if (!accept) {
          break;
        }
      }
      return accept;
    };
    
    /**
     * Called when the editor is saved.
     * 
     * @param byCustomScheme The call of this was <b>indirectly</b> determined 
     * because of a save operation on a custom content handler.
     */
    public void editorSaved(boolean byCustomScheme) {
      // Every editor listener is notified after a save, with the custom-scheme flag converted to 1
      // or 0.
      for (int i = 0; i < editorListeners.size(); i++) {
        editorListeners.get(i).editorSaved(byCustomScheme ? 1 : 0);
      }
    };
  };
  
  /**
   * Creates the editor.
   * 
   * @param editor The editor interface.
   * @param contentReloader Interface to reload an editor content.
   * @param scenarioInvoker Validation and Transformation scenarios invoker.
   * 
   */
  public DefaultWSEditor(SAEditorInterface editor, ContentReloader contentReloader, ScenarioInvoker scenarioInvoker) {
    // The editor interface may be null; the methods that check for it then act as a detached
    // editor.
    this.editorInterface = editor;
    this.contentReloader = contentReloader;
    this.scenarioInvoker = scenarioInvoker;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#isModified()
   */
  @Override
  public boolean isModified() {
    // With no editor interface the document is reported as unmodified.
    if (editorInterface != null) {
      return editorInterface.isModified();
    } else {
      return false;
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#setModified(boolean)
   */
  @Override
  public void setModified(boolean modified) {
    if(editorInterface != null) {
      // The boolean is mapped to the int status 1 for modified and 0 for unmodified.
      editorInterface.setModifiedStatus(modified ? 1 : 0);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#isNewDocument()
   */
  @Override
  public boolean isNewDocument() {
    if (editorInterface != null) {
      return editorInterface.isNewDocument();
    } else {
      return false;
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#save()
   */
  @Override
  public void save() {
    if (editorInterface != null) {
      try {
        // Save failures go to SaveErrorReporter instead of being thrown, so the caller cannot tell
        // from this method whether the save succeeded.
        editorInterface.saveDocument();
      } catch (IOException | EditorException ex) {
        SaveErrorReporter.reportError(ex);
      }
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#createContentReader()
   */
  @Override
  public Reader createContentReader() {
    if (editorInterface != null) {
      // Null when there is no editor interface to read from.
      return editorInterface.createReader();
    } else {
      return null;
    }    
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#createContentInputStream()
   */
  @Override
  public InputStream createContentInputStream() throws IOException {
    if (editorInterface != null) {
      return editorInterface.createInputStream();
    } else {
      return null;
    } 
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#reloadContent(java.io.Reader)
   */
  @Override
  public void reloadContent(Reader reader) {
    if (contentReloader != null) {
      // The one-argument reload always records the change in undo history by passing true.
      contentReloader.reloadContent(reader, true);
    }
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#reloadContent(java.io.Reader, boolean)
   */
  @Override
  public void reloadContent(Reader reader, boolean addToUndo) {
    if (contentReloader != null) {
      contentReloader.reloadContent(reader, addToUndo);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#close(boolean)
   */
  @Override
  public boolean close(boolean save) {
    // Stays false when there is no editor interface, so closing a detached editor reports failure.
    boolean ok = false;
    if (editorInterface != null) {
      ok = editorInterface.close(save);
    }
    
    return ok;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#getEditorLocation()
   */
  @Override
  public URL getEditorLocation() {
    if (editorInterface != null) {
      return editorInterface.getEditorLocation();
    } else {
      return null;
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#getCurrentPage()
   */
  @Override
  public WSEditorPage getCurrentPage() {
    if (editorInterface != null) {
      // The internal page is converted to its API access object; null comes back when there is no
      // editor or no current page.
      EditorPage page = editorInterface.getCurrentPage();
      if (page != null) {
        return page.getPageAccess();
      }
    }
    
    return null;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#getCurrentPageID()
   */
  @Override
  public String getCurrentPageID() {
    // ComponentsProvider compares this ID with "Text" to decide whether it can read components
    // from the text page.
    if (editorInterface != null) {
      return editorInterface.getCurrentPageID();
    } else {
      return null;
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#addPageChangedListener(ro.dalvetec.exml.workspace.api.listeners.WSEditorPageChangedListener)
   */
  @Override
  public void addPageChangedListener(WSEditorPageChangedListener listener) {
    // Duplicates are allowed in this list, so the same listener added twice is notified twice and
    // needs two removals.
    pageChangedListeners.add(listener);
    // The adapter is attached to the editor only on the transition from zero to one listener;
    // later additions just join the list.
    if (pageChangedListeners.size() == 1) {
      editorInterface.addEditorListener(editorPageListener);
    }
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#removePageChangedListener(ro.dalvetec.exml.workspace.api.listeners.WSEditorPageChangedListener)
   */
  @Override
  public void removePageChangedListener(WSEditorPageChangedListener listener) {
    pageChangedListeners.remove(listener);
    // The adapter is detached once the list is empty; calling this for a listener that was never
    // added on an empty list still issues the detach call.
    if (pageChangedListeners.isEmpty()) {
      editorInterface.removeEditorListener(editorPageListener);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#setEditorTabText(java.lang.String)
   */
  @Override
  public void setEditorTabText(final String tabText) {
        // Requires a non-null editor interface, unlike most other methods here.
        editorInterface.setFixedTitle(tabText);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#setEditorTabTooltipText(java.lang.String)
   */
  @Override
  public void setEditorTabTooltipText(final String tooltipText) {
        editorInterface.setFixedTooltip(tooltipText);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#changePage(java.lang.String)
   */
  @Override
  public void changePage(final String pageID) {
    if (editorInterface != null) {
          editorInterface.changePage(pageID);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#addValidationProblemsFilter(ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter)
   */
  @Override
  public void addValidationProblemsFilter(ValidationProblemsFilter filter) {
    if (editorInterface != null) {
      editorInterface.addValidationProblemsFilter(filter);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#removeValidationProblemsFilter(ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter)
   */
  @Override
  public void removeValidationProblemsFilter(ValidationProblemsFilter filter) {
    if (editorInterface != null) {
      editorInterface.removeValidationProblemsFilter(filter);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#addEditorListener(ro.dalvetec.exml.workspace.api.listeners.WSEditorListener)
   */
  @Override
  public void addEditorListener(WSEditorListener listener) {
    // Each editor listener is also registered as a page-changed listener, so the page adapter's
    // attachment depends on the combined count of both kinds.
    editorListeners.add(listener);
    addPageChangedListener(listener);
    // The document-type extension listener is attached only when the first editor listener
    // arrives, and only if the editor has a document type provider.
    if (editorListeners.size() == 1) {
      DocumentTypeProvider dtConfigProvider = editorInterface.getDocumentTypeProvider();
      if (dtConfigProvider != null) {
        dtConfigProvider.addExtensionListener(documentTypeListener);
      }
    }
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#getEditorListeners()
   */
  @Override
  public WSEditorListener[] getEditorListeners() {
    // A new array is returned, so changing it does not alter the registered listeners.
    return editorListeners.toArray(new WSEditorListener[0]);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#removeEditorListener(ro.dalvetec.exml.workspace.api.listeners.WSEditorListener)
   */
  @Override
  public void removeEditorListener(WSEditorListener listener) {
    // Mirrors addEditorListener: the listener leaves both lists, and the extension listener is
    // detached once no editor listeners remain.
    editorListeners.remove(listener);
    removePageChangedListener(listener);
    if (editorListeners.isEmpty()) {
      DocumentTypeProvider dtConfigProvider = editorInterface.getDocumentTypeProvider();
      if (dtConfigProvider != null) {
        dtConfigProvider.removeExtensionListener(documentTypeListener);
      }
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#saveAs(java.net.URL)
   */
  @Override
  public void saveAs(URL saveLocation) {
    if (editorInterface != null) {
      try {
        editorInterface.saveDocumentAs(saveLocation);
      } catch (IOException | EditorException e) {
        // Unlike save(), a failed save-as is both logged as a warning and reported.
        logger.warn(e.getMessage(), e);
        SaveErrorReporter.reportError(e);
      }
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#runTransformationScenarios(java.lang.String[], ro.dalvetec.exml.workspace.api.editor.transformation.TransformationFeedback)
   */
  @Override
  public void runTransformationScenarios(
      String[] scenarioNames,
      TransformationFeedback transformationFeedback)
      throws TransformationScenarioNotFoundException {
    // Without a scenario invoker the request is silently ignored and no feedback is given.
    if (scenarioInvoker != null) {
      scenarioInvoker.runTransformationScenarios(scenarioNames, transformationFeedback);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#runTransformationScenario(java.lang.String, java.util.Map, ro.dalvetec.exml.workspace.api.editor.transformation.TransformationFeedback)
   */
  @Override
  public void runTransformationScenario(
      String scenarioName,
      Map<String, String> runtimeParameterValues,
      TransformationFeedback transformationFeedback)
      throws TransformationScenarioNotFoundException {
    if (scenarioInvoker != null) {
      scenarioInvoker.runTransformationScenario(scenarioName,
          runtimeParameterValues, transformationFeedback);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#stopCurrentTransformationScenario()
   */
  @Override
  public void stopCurrentTransformationScenario() {
    if (scenarioInvoker != null) {
      scenarioInvoker.stopCurrentTransformationScenario();
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#runValidationScenarios(java.lang.String[])
   */
  @Override
  public Thread runValidationScenarios(String[] scenarioNames) 
      throws ValidationScenarioNotFoundException, OperationInProgressException {
    // Unlike the transformation methods, validation fails loudly with
    // UnsupportedOperationException when there is no scenario invoker.
    if (scenarioInvoker != null) {
      return scenarioInvoker.runValidationScenarios(scenarioNames);
    } else {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#getDocumentTypeInformation()
   */
  @Override
  public DocumentTypeInformation getDocumentTypeInformation() {
    if (editorInterface != null) {
      DocumentTypeProvider dtProvider = editorInterface.getDocumentTypeProvider();
      // A new DocumentTypeInfoProvider is built on each call around the editor's document type
      // provider; it may force a content build to get a completion context and yields null when no
      // document type is found.
      DocumentTypeInfoProvider dtInfoProvider = new DocumentTypeInfoProvider(dtProvider);
      return dtInfoProvider.getDocumentTypeInfo();
    }
    return null;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#checkValid()
   */
  @Override
  public boolean checkValid() {
    // The no-argument form runs validation with standardValidator set to false.
    return this.checkValid(false);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#checkValid(boolean)
   */
  @Override
  public boolean checkValid(boolean standardValidator) {
    boolean isValid = true;
    // Only editors implementing ValidationEditor with a validation assistant are validated; any
    // other editor is reported as valid.
    if (editorInterface instanceof ValidationEditor && ((ValidationEditor) editorInterface).getValidationAssistant() != null) {
      ValidationAssistant va = ((ValidationEditor) editorInterface).getValidationAssistant();
      try {
        // The last argument is 0 when the standard validator is requested and 2 otherwise;
        // validity is then read back from the assistant.
        va.runValidation(2, false, standardValidator ? 0 : 2);
        isValid = va.isDocumentValid(); 
      } catch (ValidationException2 e) {
        logger.debug(e.getMessage(), e);
        // A validation exception is logged only at debug level and counts as an invalid document.
        isValid = false;
      }
    }
    return isValid;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#getComponent()
   */
  @Override
  public Object getComponent() {
    // The raw editor interface is exposed; ComponentsProvider uses instanceof checks on this
    // object to find a ComponentsCollectorEditor.
    return editorInterface;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#setEditable(boolean)
   */
  @Override
  public void setEditable(boolean editable) {
    editorInterface.setEditable(editable);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#isEditable()
   */
  @Override
  public boolean isEditable() {
    return editorInterface.isEditable();
  }
  
  /**
   * Get the current key scope context provider.
   */
  @Override
  public KeyScope getKeyScopeContextProvider() {
    return this.editorInterface.getKeyScopeContextProvider();
  }

  /**
   * Get the encoding of the document for java serialization.
   * Based on the encoding of the document and, when that is not available, on the content type.
   * 
   * @return the encoding of the document for java serialization.
   */
  @Override
  public String getEncodingForSerialization() {
    // Encoding is looked up in two steps: the document's own Java encoding from an EditorPageHost
    // first, then one derived from the content type.
    String encoding = null;
    if (editorInterface instanceof EditorPageHost) {
      try {
        encoding = ((EditorPageHost) editorInterface).getDocumentJavaEncoding();
      } catch (IOException e) {
        // An I/O error while reading the document encoding is logged and the content-type fallback
        // is tried instead.
        logger.error(e.getMessage(), e);
      }
    }
    if (encoding == null) {
      // The content type is read through the base editor interface, so any editor can supply it.
      String contentType = editorInterface.getContentType();
      if (contentType != null) {
        // EncodingDetector turns the content type into a Java encoding name; the result stays null
        // if neither step produces one.
        encoding = EncodingDetector.getInstance().getJavaEncodingFromContentType(contentType);
      }
    }
    return encoding;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.WSEditor#getContentType()
   */
  @Override
  public String getContentType() {
    // Null when there is no editor interface.
    String result = null;
    if (editorInterface != null) {
      result = editorInterface.getContentType();
    }
    return result;
  }
  
  /**
   * Only editors implementing ExternalChangeAware check the disk for changes; for any other editor
   * this call does nothing.
   */
  @Override
  public void reloadIfChangeOnDiskDetected() {
    if (editorInterface instanceof ExternalChangeAware) {
      ((ExternalChangeAware) editorInterface).checkForChange();
    } 
  }
  
  @Override
  public void reload() {
    // The reload action is run directly with a null event, without going through any menu or
    // toolbar.
    ReloadAction reloadAction =
        new ReloadAction(editorInterface);
    reloadAction.actionPerformed(null);
  }
}
