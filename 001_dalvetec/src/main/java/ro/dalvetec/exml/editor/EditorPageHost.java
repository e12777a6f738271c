package ro.dalvetec.exml.editor;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.Icon;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.prettyprint.PrettyPrintAnalyser;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The editor page host.
 */
public abstract class EditorPageHost {

  /**
   * The content type.
   */
  private String contentType;

  /**
   * The current page.
   */
  private EditorPage currentPage;

  /**
   * The current page id.
   */
  private String currentPageID;

  /**
   * The custom oxygen query params.
   */
  private Map<String, String> customOxygenQueryParams;

  /**
   * The document java encoding.
   */
  private String documentJavaEncoding;

  /**
   * The document type initial page.
   */
  private String documentTypeInitialPage;

  /**
   * The document type provider.
   */
  private DocumentTypeProvider documentTypeProvider;

  /**
   * The editor location.
   */
  private URL editorLocation;

  /**
   * The editor manager.
   */
  private EditorManager editorManager;

  /**
   * The file change watcher.
   */
  private Object fileChangeWatcher;

  /**
   * The icon.
   */
  private Icon icon;

  /**
   * The key scope context provider.
   */
  private Object keyScopeContextProvider;

  /**
   * The large document mode.
   */
  private boolean largeDocumentMode;

  /**
   * The modified status.
   */
  private boolean modifiedStatus;

  /**
   * The persistence manager.
   */
  private Object persistenceManager;

  /**
   * The pretty print analyser.
   */
  private PrettyPrintAnalyser prettyPrintAnalyser;

  /**
   * The properties map.
   */
  private LinkedHashMap propertiesMap;

  /**
   * The system id.
   */
  private String systemId;

  /**
   * The text page.
   */
  private PageTextEditor textPage;

  /**
   * The title.
   */
  private String title;

  /**
   * The tooltip description.
   */
  private String tooltipDescription;

  /**
   * The editor closed.
   */
  private boolean editorClosed;

  /**
   * The modified.
   */
  private boolean modified;

  /**
   * The new document.
   */
  private boolean newDocument;

  /**
   * The opened.
   */
  private boolean opened;

  /**
   * The place holder editor.
   */
  private boolean placeHolderEditor;

  /**
   * The custom query params.
   */
  private Map<String,String> customQueryParams;

  /**
   * The initial page.
   */
  private InitialPage initialPage;

  /**
   * The loaded url.
   */
  private URL loadedURL;


  /**
   * Adds a editor listener.
   */
  public abstract void addEditorListener(EditorListener editorChangeListener);

  /**
   * Adds a priority save listener.
   */
  public abstract void addPrioritySaveListener(DocumentSaveListener saveListener);

  /**
   * Changes the page.
   */
  public abstract void changePage(String page);

  /**
   * Checks the for change.
   */
  public abstract void checkForChange();

  /**
   * Clears the quick fixes.
   */
  public abstract void clearQuickFixes();

  /**
   * Creates a reader.
   */
  public abstract Reader createReader();

  /**
   * Creates a save in writer.
   */
  public abstract Writer createSaveInWriter(OutputStream fileOutStream);

  /**
   * Returns the content type.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * Returns the current page.
   */
  public EditorPage getCurrentPage() {
    return currentPage;
  }

  /**
   * Returns the current page id.
   */
  public String getCurrentPageID() {
    return currentPageID;
  }

  /**
   * Returns the custom oxygen query params.
   */
  public Map<String, String> getCustomOxygenQueryParams() {
    return customOxygenQueryParams;
  }

  /**
   * Returns the document java encoding.
   */
  public String getDocumentJavaEncoding() {
    return documentJavaEncoding;
  }

  /**
   * Returns the document type initial page.
   */
  public String getDocumentTypeInitialPage() {
    return documentTypeInitialPage;
  }

  /**
   * Returns the document type provider.
   */
  public DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }

  /**
   * Returns the editor location.
   */
  public URL getEditorLocation() {
    return editorLocation;
  }

  /**
   * Returns the editor manager.
   */
  public EditorManager getEditorManager() {
    return editorManager;
  }

  /**
   * Returns the file change watcher.
   * (6 calls, e.g. boolean wasSuppressed = pageHost.getFileChangeWatcher().isWatching();)
   */ /*FIX*/
  public Object getFileChangeWatcher() {
    return fileChangeWatcher;
  }

  /**
   * Returns the icon.
   */
  public Icon getIcon() {
    return icon;
  }

  /**
   * Returns the key scope context provider.
   * (1 calls, e.g. KeyInfoResolver.collectKeyInfos(ksp, null, host.getEditorLocation(), host.getKeyScopeConte)
   */ /*FIX*/
  public Object getKeyScopeContextProvider() {
    return keyScopeContextProvider;
  }

  /**
   * Returns the large document mode.
   */
  public boolean getLargeDocumentMode() {
    return largeDocumentMode;
  }

  /**
   * Returns the modified status.
   */
  public boolean getModifiedStatus() {
    return modifiedStatus;
  }

  /**
   * Returns the open frame count.
   */
  public static String getOpenFrameCount() {
    return null;
  }

  /**
   * Returns the persistence manager.
   * (1 calls, e.g. editor.getPersistenceManager().setPendingSave(true);)
   */ /*FIX*/
  public Object getPersistenceManager() {
    return persistenceManager;
  }

  /**
   * Returns the pretty print analyser.
   */
  public PrettyPrintAnalyser getPrettyPrintAnalyser() {
    return prettyPrintAnalyser;
  }

  /**
   * Returns the properties map.
   */
  public LinkedHashMap getPropertiesMap() {
    return propertiesMap;
  }

  /**
   * Returns the system id.
   */
  public String getSystemId() {
    return systemId;
  }

  /**
   * Returns the text page.
   */
  public PageTextEditor getTextPage() {
    return textPage;
  }

  /**
   * Returns the title.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Returns the tooltip description.
   */
  public String getTooltipDescription() {
    return tooltipDescription;
  }

  /**
   * Tells whether editor closed.
   */
  public boolean isEditorClosed() {
    return editorClosed;
  }

  /**
   * Tells whether modified.
   */
  public boolean isModified() {
    return modified;
  }

  /**
   * Tells whether new document.
   */
  public boolean isNewDocument() {
    return newDocument;
  }

  /**
   * Tells whether opened.
   */
  public boolean isOpened() {
    return opened;
  }

  /**
   * Tells whether place holder editor.
   */
  public boolean isPlaceHolderEditor() {
    return placeHolderEditor;
  }

  /**
   * Locals the resource locking option changed.
   * (1 calls, e.g. host.localResourceLockingOptionChanged()
   */ /*FIX*/
  public abstract void localResourceLockingOptionChanged(Boolean value, Boolean value2);

  /**
   * Perspectives the changed.
   */
  public abstract void perspectiveChanged(int newPerspectiveID);

  /**
   * Reloads the content.
   */
  public abstract void reloadContent(InputStreamReader input, boolean flag);

  /**
   * Removes a editor listener.
   */
  public abstract void removeEditorListener(EditorListener editorChangeListener);

  /**
   * Removes a priority save listener.
   */
  public abstract void removePrioritySaveListener(DocumentSaveListener saveListener);

  /**
   * Requests the focus in editor.
   */
  public abstract void requestFocusInEditor();

  /**
   * Saves the before close.
   */
  public abstract boolean saveBeforeClose(boolean flag);

  /**
   * Saves the document.
   */
  public abstract void saveDocument();

  /**
   * Sets the custom query params.
   */
  public void setCustomQueryParams(Map<String,String> params) {
    this.customQueryParams = params;
  }

  /**
   * Sets the initial page.
   */
  public void setInitialPage(InitialPage initialPageObj) {
    this.initialPage = initialPageObj;
  }

  /**
   * Sets the loaded url.
   */
  public void setLoadedURL(URL url) {
    this.loadedURL = url;
  }

  /**
   * Sets the modified status.
   */
  public void setModifiedStatus(int value) {
    this.modifiedStatus = value;
  }
}
