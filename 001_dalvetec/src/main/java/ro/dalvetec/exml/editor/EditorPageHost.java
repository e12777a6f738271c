package ro.dalvetec.exml.editor;

import ro.dalvetec.basic.io.NonCloseableReader;

import javax.swing.AbstractAction;

import ro.dalvetec.ui.action.ActionSupport;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.xml.pifinder.PIFinder;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.component.ui.review.navigator.ReviewDocumentsNavigatorProvider;
import ro.dalvetec.ecss.extensions.ContentReloader;

import ro.dalvetec.exml.editor.prettyprint.PrettyPrintAnalyser;
import ro.dalvetec.exml.options.Options;

import java.awt.Frame;
import ro.dalvetec.exml.watcher.FileChangeWatcher;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import javax.swing.JFileChooser;
import java.io.File;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.InputUrlDialog;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.marks.BreakpointManager;
import ro.dalvetec.ui.marks.InformationAreaManager;

/**
 * An editor of one document, placed in an editor manager. It holds the pages that show the
 * document (text, author, grid...), the location and state of the document and the listeners
 * of its changes. A place holder editor stands for a document whose real editor is not created
 * yet.
 */
public abstract class EditorPageHost implements IEditor, EditorPageListener, SAEditorInterface,
    ContentReloader, Descriptor, DocumentEditor, EditorProjectSupport {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EditorPageHost.class.getName());

  /**
   * When the file of the document was last changed as the editor read or saved it, 0 if unknown.
   */
  private long loadedTimestamp;

  /**
   * The translator of the messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The number of the real editors created and not closed yet.
   */
  private static int openFrameCount;

  /**
   * The parent frame.
   */
  protected final Frame parentFrame;

  /**
   * The editor manager of this editor.
   */
  protected DitaMapEditorManager editorManager;

  /**
   * Access to the application's views (results, problems).
   */
  protected SAIDEAccess ideAccess;

  /**
   * The actions this editor contributes to the Document menu.
   */
  protected final List<ToolbarAction> documentMenuActions = new ArrayList<>();

  /**
   * The breakpoint manager, may be <code>null</code>.
   */
  protected final BreakpointManager breakpointManager;

  /**
   * The information area manager, may be <code>null</code>.
   */
  protected final InformationAreaManager informationAreaManager;

  /**
   * Listeners of the changes of this editor.
   */
  private final List<EditorListener2> editorListeners = new ArrayList<>();

  /**
   * Listeners notified before the others when the document is saved.
   */
  private final List<DocumentSaveListener> prioritySaveListeners = new ArrayList<>();

  /**
   * The location of the edited document.
   */
  private URL editorLocation;

  /**
   * The content type of the document.
   */
  private String contentType;

  /**
   * The ID of the current page.
   */
  private String currentPageID;

  /**
   * The initial page the document type asks for, or <code>null</code>.
   */
  private String documentTypeInitialPage;

  /**
   * The custom query parameters the document was opened with.
   */
  private Map<String, String> customQueryParams = new LinkedHashMap<>();

  /**
   * The modified status: 0 when the document is unmodified.
   */
  private int modifiedStatus;

  /**
   * <code>true</code> for a new document, never saved.
   */
  private boolean newDocument;

  /**
   * <code>true</code> once the editor is closed.
   */
  private boolean closed;

  /**
   * How much of the editing support the document gets, by its size.
   */
  private LargeDocumentMode largeDocumentMode = LargeDocumentMode.NORMAL_FILE_SIZE;

  /**
   * Watches the changes of the edited file made outside the editor.
   */
  protected FileChangeWatcher fileChangeWatcher = new FileChangeWatcher();

  /**
   * <code>false</code> when the document may not be edited.
   */
  private boolean editable = true;

  /**
   * The title shown instead of the file name, or <code>null</code>.
   */
  private String fixedTitle;

  /**
   * The tooltip shown instead of the location, or <code>null</code>.
   */
  private String fixedTooltip;

  /**
   * The filters of the validation problems shown for the document.
   */
  private final List<ValidationProblemsFilter> validationProblemsFilters = new ArrayList<>();

  /**
   * <code>true</code> to show a progress while saving.
   */
  private boolean useProgressOnSave;

  /**
   * The icon of the editor tab.
   */
  private Icon icon;

  /**
   * The document type provider, may be <code>null</code>.
   */
  private DocumentTypeProvider documentTypeProvider;

  /**
   * The initial page to show after loading.
   */
  private EditorPageInfo initialPage;

  /**
   * Creates an editor.
   *
   * @param parent The parent frame.
   * @param editorManager The editor manager.
   * @param pageID The ID of the initial page, may be <code>null</code>.
   * @param breakpointManager The breakpoint manager, may be <code>null</code>.
   * @param area The information area manager, may be <code>null</code>.
   */
  protected EditorPageHost(Frame parent, DitaMapEditorManager editorManager, String pageID,
      BreakpointManager breakpointManager, InformationAreaManager area) {
    this.parentFrame = parent;
    this.editorManager = editorManager;
    this.currentPageID = pageID;
    this.breakpointManager = breakpointManager;
    this.informationAreaManager = area;
  }

  /**
   * Initializes the frame of the editor after it was created.
   */
  public void initFrame() {
    if (!isPlaceHolderEditor()) {
      synchronized (EditorPageHost.class) {
        openFrameCount++;
      }
    }
  }

  /**
   * Returns the number of the real editors opened and not closed.
   *
   * @return The count.
   */
  public static int getOpenFrameCount() {
    synchronized (EditorPageHost.class) {
      return openFrameCount;
    }
  }

  /**
   * Tells whether this is only a place holder for an editor not created yet.
   *
   * @return <code>true</code> for a place holder.
   */
  public boolean isPlaceHolderEditor() {
    return false;
  }

  /**
   * Returns the editor manager of this editor.
   *
   * @return The editor manager.
   */
  public DitaMapEditorManager getEditorManager() {
    return editorManager;
  }

  /**
   * Sets the access to the application's views.
   *
   * @param ideAccess The access.
   */
  public void setIdeAccess(SAIDEAccess ideAccess) {
    this.ideAccess = ideAccess;
  }

  /**
   * Returns the location of the edited document.
   *
   * @return The location.
   */
  @Override
  public URL getEditorLocation() {
    return editorLocation;
  }

  /**
   * Sets the location of the edited document and tells the listeners.
   *
   * @param url The new location.
   */
  public void setLoadedURL(URL url) {
    boolean renamed = editorLocation != null && url != null
        && !editorLocation.toExternalForm().equals(url.toExternalForm());
    this.editorLocation = url;
    for (EditorListener2 l : new ArrayList<>(editorListeners)) {
      l.loadedFileChanged(this);
      if (renamed) {
        l.nameChanged(null);
      }
    }
  }

  /**
   * Returns the system ID of the edited document.
   *
   * @return The system ID, or <code>null</code>.
   */
  public String getSystemId() {
    return editorLocation != null ? editorLocation.toExternalForm() : null;
  }

  /**
   * Returns the extension of the edited file.
   *
   * @return The extension, without the dot, or the empty string.
   */
  public String getFileExtension() {
    String name = getTitle();
    int dot = name.lastIndexOf('.');
    return dot >= 0 ? name.substring(dot + 1) : "";
  }

  /**
   * Returns the title of the editor: the name of the edited file.
   *
   * @return The title.
   */
  public String getTitle() {
    if (fixedTitle != null) {
      return fixedTitle;
    }
    if (editorLocation == null) {
      // A new document, never saved.
      return messages.getString("Untitled");
    }
    String path = editorLocation.getPath();
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /**
   * Returns the description shown in the tooltip of the editor tab.
   *
   * @return The description.
   */
  public String getTooltipDescription() {
    if (fixedTooltip != null) {
      return fixedTooltip;
    }
    return editorLocation != null ? editorLocation.toExternalForm() : getTitle();
  }

  /**
   * Returns the content type of the document.
   *
   * @return The content type.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * Sets the content type of the document.
   *
   * @param contentType The content type.
   */
  protected void setContentType(String contentType) {
    this.contentType = contentType;
  }

  /**
   * Returns the icon of the editor tab.
   *
   * @return The icon.
   */
  public Icon getIcon() {
    return icon;
  }

  /**
   * Sets the icon of the editor tab.
   *
   * @param icon The icon.
   */
  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  /**
   * Returns the custom query parameters the document was opened with.
   *
   * @return The parameters, by name.
   */
  public Map<String, String> getCustomOxygenQueryParams() {
    return customQueryParams;
  }

  /**
   * Returns the custom query parameters the document was opened with.
   *
   * @return The parameters, by name.
   */
  @Override
  public Map<String, String> getCustomQueryParameters() {
    return customQueryParams;
  }

  /**
   * Sets the custom query parameters the document was opened with.
   *
   * @param params The parameters, by name.
   */
  public void setCustomQueryParams(Map<String, String> params) {
    this.customQueryParams = params != null ? new LinkedHashMap<>(params) : new LinkedHashMap<>();
  }

  /**
   * Returns the properties of the document shown in the properties view.
   *
   * @return The properties, by name.
   */
  public LinkedHashMap<String, String> getPropertiesMap() {
    LinkedHashMap<String, String> props = new LinkedHashMap<>();
    props.put(messages.getString("Name"), getTitle());
    props.put(messages.getString("Location"), getSystemId());
    if (contentType != null) {
      props.put(messages.getString("Content_type"), contentType);
    }
    try {
      props.put(messages.getString("Encoding"), getDocumentJavaEncoding());
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
    }
    fillValidationProperties(props);
    return props;
  }

  /**
   * Adds the validation properties of the document to the properties map. Nothing by default.
   *
   * @param validationProperties The properties, by name.
   */
  protected void fillValidationProperties(Map<String, String> validationProperties) {
    // Editors with validation add their scenarios.
  }

  /**
   * Returns the Java name of the encoding of the document: the one its XML declaration names,
   * else UTF-8.
   *
   * @return The encoding.
   * @throws IOException When the content cannot be read or names an encoding Java lacks.
   */
  public String getDocumentJavaEncoding() throws IOException {
    char[] prolog = new char[256];
    int n;
    try (Reader reader = createReader()) {
      n = reader != null ? reader.read(prolog) : -1;
    }
    String declared = n > 0
        ? PIFinder.getHeaderEncoding(new NonCloseableStringReader(new String(prolog, 0, n))) : null;
    if (declared != null && !Charset.isSupported(declared)) {
      throw new java.io.UnsupportedEncodingException(declared);
    }
    return declared != null ? declared : "UTF-8";
  }

  /**
   * Returns the initial page the document type asks for.
   *
   * @return The page ID, or <code>null</code>.
   */
  public String getDocumentTypeInitialPage() {
    return documentTypeInitialPage;
  }

  /**
   * Sets the initial page the document type asks for.
   *
   * @param pageID The page ID, or <code>null</code>.
   */
  protected void setDocumentTypeInitialPage(String pageID) {
    this.documentTypeInitialPage = pageID;
  }

  /**
   * Sets the page to show first.
   *
   * @param initialPageObj The initial page.
   */
  public void setInitialPage(EditorPageInfo initialPageObj) {
    this.initialPage = initialPageObj;
  }

  /**
   * Returns the page to show first.
   *
   * @return The ID of the initial page, or <code>null</code>.
   */
  protected String getInitialPage() {
    return initialPage != null ? initialPage.pageID : null;
  }

  /**
   * Returns the document type provider of the document.
   *
   * @return The provider, or <code>null</code>.
   */
  public DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }

  /**
   * Sets the document type provider of the document.
   *
   * @param documentTypeProvider The provider.
   */
  protected void setDocumentTypeProvider(DocumentTypeProvider documentTypeProvider) {
    this.documentTypeProvider = documentTypeProvider;
  }

  /**
   * Returns the document type (framework) detected for the document.
   *
   * @return The document type, or <code>null</code>.
   */
  public DocumentTypePO getDocumentType() {
    return documentTypeProvider != null ? documentTypeProvider.getDocumentType() : null;
  }

  /**
   * Returns the ID of the current page.
   *
   * @return The page ID.
   */
  public String getCurrentPageID() {
    return currentPageID;
  }

  /**
   * Returns the current page.
   *
   * @return The page, or <code>null</code>.
   */
  public abstract EditorPage getCurrentPage();

  /**
   * Returns the text page of the editor.
   *
   * @return The text page, or <code>null</code> if the editor has none.
   */
  public abstract PageTextEditor getTextPage();

  /**
   * Changes the current page.
   *
   * @param page The ID of the page.
   */
  public void changePage(String page) {
    changePage(page, false, true);
  }

  /**
   * Changes the current page.
   *
   * @param pageID The ID of the page.
   * @param forceSync <code>true</code> to synchronize the pages even if the content did not change.
   * @param focusOnPage <code>true</code> to give the focus to the new page.
   */
  public void changePage(String pageID, boolean forceSync, boolean focusOnPage) {
    this.currentPageID = pageID;
    if (focusOnPage) {
      requestFocusInEditor();
    }
  }

  /**
   * A page edited the document.
   *
   * @param pageEdited The page.
   * @param docChanged <code>true</code> if the content changed.
   * @param startOffset The start of the change.
   * @param endOffset The end of the change.
   */
  @Override
  public void pageEdited(EditorPage pageEdited, boolean docChanged, int startOffset, int endOffset) {
    if (docChanged) {
      setModifiedStatus(1);
    }
  }

  /**
   * The text selection of a page changed. Nothing by default.
   *
   * @param page The page.
   */
  @Override
  public void pageTextSelected(EditorPage page) {
    // Editors showing the selection elsewhere update it.
  }

  /**
   * Gives the focus to the current page.
   */
  public abstract void requestFocusInEditor();

  /**
   * Tells whether the document has unsaved modifications.
   *
   * @return <code>true</code> if modified.
   */
  public boolean isModified() {
    return modifiedStatus != 0;
  }

  /**
   * Returns the modified status of the document.
   *
   * @return 0 when the document is unmodified.
   */
  public int getModifiedStatus() {
    return modifiedStatus;
  }

  /**
   * Sets the modified status and tells the listeners when the modified state changes.
   *
   * @param value The status: 0 for unmodified.
   */
  public void setModifiedStatus(int value) {
    boolean wasModified = isModified();
    this.modifiedStatus = value;
    if (wasModified != isModified()) {
      for (EditorListener2 l : new ArrayList<>(editorListeners)) {
        l.modifiedStateChanged(this);
      }
    }
  }

  /**
   * Tells whether the document is new, never saved.
   *
   * @return <code>true</code> if new.
   */
  public boolean isNewDocument() {
    return newDocument;
  }

  /**
   * Marks the document as new, never saved.
   *
   * @param newDocument <code>true</code> if new.
   */
  protected void setNewDocument(boolean newDocument) {
    this.newDocument = newDocument;
  }

  /**
   * Tells whether the editor was closed.
   *
   * @return <code>true</code> if closed.
   */
  public boolean isEditorClosed() {
    return closed;
  }

  /**
   * Tells whether the editor is open.
   *
   * @return <code>true</code> if not closed.
   */
  public boolean isOpened() {
    return !closed;
  }

  /**
   * Tells whether the editor is the selected one of its manager.
   *
   * @return <code>true</code> if selected.
   */
  public boolean isCurrentSelected() {
    return editorManager != null && editorManager.getSelectedEditor() == this;
  }

  /**
   * Returns how much of the editing support the document gets, by its size.
   *
   * @return The mode.
   */
  public LargeDocumentMode getLargeDocumentMode() {
    return largeDocumentMode;
  }

  /**
   * Sets how much of the editing support the document gets.
   *
   * @param largeDocumentMode The mode.
   */
  public void setLargeDocumentMode(LargeDocumentMode largeDocumentMode) {
    this.largeDocumentMode = largeDocumentMode;
  }

  /**
   * Tells whether the document has lines too long for the validation as you type.
   *
   * @return <code>true</code> for a long line document.
   */
  public boolean isLongLineDocument() {
    return largeDocumentMode == LargeDocumentMode.HUGE_FILE_SIZE;
  }

  /**
   * Sets whether a progress is shown while saving.
   *
   * @param useProgressOnSave <code>true</code> to show it.
   */
  public void setUseProgressOnSave(boolean useProgressOnSave) {
    this.useProgressOnSave = useProgressOnSave;
  }

  /**
   * Tells whether a progress is shown while saving.
   *
   * @return <code>true</code> to show it.
   */
  public boolean isUseProgressOnSave() {
    return useProgressOnSave;
  }

  /**
   * Adds a listener of the changes of this editor.
   *
   * @param listener The listener.
   */
  public void addEditorListener(EditorListener2 listener) {
    if (listener != null && !editorListeners.contains(listener)) {
      editorListeners.add(listener);
    }
  }

  /**
   * Removes a listener of the changes of this editor.
   *
   * @param listener The listener.
   */
  public void removeEditorListener(EditorListener2 listener) {
    editorListeners.remove(listener);
  }

  /**
   * Returns the listeners of the changes of this editor.
   *
   * @return A copy of the listeners.
   */
  protected List<EditorListener2> getEditorListeners() {
    return new ArrayList<>(editorListeners);
  }

  /**
   * Adds a listener notified before the others when the document is saved.
   *
   * @param saveListener The listener.
   */
  public void addPrioritySaveListener(DocumentSaveListener saveListener) {
    if (saveListener != null && !prioritySaveListeners.contains(saveListener)) {
      prioritySaveListeners.add(saveListener);
    }
  }

  /**
   * Removes a priority save listener.
   *
   * @param saveListener The listener.
   */
  public void removePrioritySaveListener(DocumentSaveListener saveListener) {
    prioritySaveListeners.remove(saveListener);
  }

  /**
   * Creates a reader of the current content of the document.
   *
   * @return The reader.
   */
  public abstract NonCloseableReader createReader();

  /**
   * Creates the writer the document is saved with, in the encoding of the document.
   *
   * @param fileOutStream The stream of the saved file.
   * @return The writer.
   * @throws IOException When the encoding of the document cannot be found.
   */
  public Writer createSaveInWriter(OutputStream fileOutStream) throws IOException {
    return new OutputStreamWriter(fileOutStream, Charset.forName(getDocumentJavaEncoding()));
  }

  /**
   * Reads the document from a reader into the pages.
   *
   * @param reader The reader.
   * @param originalURL The location of the document.
   * @param closeReader <code>true</code> to close the reader after reading.
   * @throws IOException When reading fails.
   */
  public void readDocument(Reader reader, URL originalURL, boolean closeReader)
      throws IOException {
    if (Options.getInstance().getBooleanProperty("editor.detect.indent.on.open")) {
      // The indent of the document is detected as the page reads it.
      prettyPrintAnalyser = new PrettyPrintAnalyser();
      reader = prettyPrintAnalyser.createAnalysingReader(reader,
          Options.getInstance().getIntegerProperty("editor.indent.size.v9.2"),
          Options.getInstance().getIntegerProperty("editor.line.width"));
    }
    EditorPage page = getCurrentPage();
    pageLoading(true);
    try {
      if (page != null) {
        page.loadPage(originalURL, reader, new PageLoadOptions(false, isNewDocument(),
            isReadOnly(), getLargeDocumentMode(), false, false, false));
        page.setModifiedSincePageChanged(false);
      }
      if (originalURL != null && originalURL.equals(getEditorLocation())) {
        rememberFileTimestamp();
      }
    } finally {
      pageLoading(false);
      if (closeReader) {
        reader.close();
      }
    }
  }

  /**
   * Tells whether the document cannot be saved to its location.
   *
   * @return <code>true</code> for a read-only document.
   */
  public boolean isReadOnly() {
    URL location = getEditorLocation();
    if (location != null && "file".equals(location.getProtocol())) {
      try {
        File file = new File(location.toURI());
        return file.exists() && !file.canWrite();
      } catch (URISyntaxException | IllegalArgumentException e) {
        return false;
      }
    }
    return false;
  }

  /**
   * Reloads the content of the document from a reader.
   *
   * @param reader The reader.
   * @param keepModified <code>true</code> to keep the modified status.
   */
  @Override
  public void reloadContent(Reader reader, boolean keepModified) {
    try {
      readDocument(reader, editorLocation, true);
      if (!keepModified) {
        setModifiedStatus(0);
      }
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * Saves the document to its location.
   *
   * @throws IOException When the document cannot be written.
   * @throws EditorException When the editor refuses to save it.
   */
  @Override
  public abstract void saveDocument() throws IOException, EditorException;

  /**
   * Saves the document to its location, telling the priority save listeners before and after.
   */
  @Override
  public void save() {
    try {
      saveAndNotify();
    } catch (IOException | EditorException e) {
      logger.error("Cannot save " + editorLocation + ": " + e.getMessage(), e);
    }
  }

  /**
   * Saves the document to its location, telling the priority save listeners before and after.
   *
   * @throws IOException When the document cannot be written.
   * @throws EditorException When the editor refuses to save it.
   */
  private void saveAndNotify() throws IOException, EditorException {
    URL url = editorLocation;
    for (DocumentSaveListener l : new ArrayList<>(prioritySaveListeners)) {
      l.editorAboutToBeSaved(url);
    }
    saveDocument();
    for (DocumentSaveListener l : new ArrayList<>(prioritySaveListeners)) {
      l.editorSaved(url);
    }
  }

  /**
   * Asks whether to save a modified document before closing it and saves it if so.
   *
   * @param askForSave <code>true</code> to ask the user; <code>false</code> closes without
   *          saving.
   * @return <code>false</code> if the close was cancelled.
   */
  public boolean saveBeforeClose(boolean askForSave) {
    if (isModified() && askForSave) {
      int answer = JOptionPane.showConfirmDialog(parentFrame,
          messages.getString("Save_changes") + " " + getTitle(), getTitle(),
          JOptionPane.YES_NO_CANCEL_OPTION);
      if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
        return false;
      }
      if (answer == JOptionPane.YES_OPTION) {
        save();
      }
    }
    return true;
  }

  /**
   * Closes the editor.
   *
   * @param askForSave <code>true</code> to ask whether to save a modified document.
   * @return <code>true</code> if the editor was closed.
   */
  public boolean close(boolean askForSave) {
    if (closed) {
      return true;
    }
    if (!saveBeforeClose(askForSave)) {
      return false;
    }
    closed = true;
    if (!isPlaceHolderEditor()) {
      synchronized (EditorPageHost.class) {
        openFrameCount--;
      }
    }
    editorListeners.clear();
    prioritySaveListeners.clear();
    return true;
  }

  /**
   * The editor was selected or deselected in its manager.
   *
   * @param selected <code>true</code> if selected.
   * @param pagesChanged <code>true</code> if the pages changed meanwhile.
   */
  public void editorSelected(boolean selected, boolean pagesChanged) {
    if (selected) {
      checkForChange();
    }
  }

  /**
   * Before an operation that reads the saved document (validation, transformation), prompts for
   * saving it when it is new or modified. Nothing by default: the editors that validate prompt.
   */
  public void checkForModifiedFile() {
    // Only the validating editors ask to save first.
  }

  /**
   * Checks whether the file of the document was changed outside the editor since the editor read
   * or saved it, and loads it again when the editor holds no edits of its own.
   */
  public void checkForChange() {
    long timestamp = getFileTimestamp();
    if (timestamp != 0 && loadedTimestamp != 0 && timestamp != loadedTimestamp && !isModified()) {
      try {
        reload(getEditorLocation(), false);
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
      }
      loadedTimestamp = timestamp;
    }
  }

  /**
   * Remembers when the file of the document was last changed, as the editor reads or saves it.
   */
  protected void rememberFileTimestamp() {
    loadedTimestamp = getFileTimestamp();
  }

  /**
   * @return When the file of the document was last changed, 0 when the document is not a file.
   */
  private long getFileTimestamp() {
    URL location = getEditorLocation();
    if (location != null && "file".equals(location.getProtocol())) {
      try {
        File file = new File(location.toURI());
        return file.exists() ? file.lastModified() : 0;
      } catch (URISyntaxException | IllegalArgumentException e) {
        return 0;
      }
    }
    return 0;
  }

  /**
   * Checks the document for errors. Nothing by default.
   */
  public void checkForErrors() {
    // Editors with validation run it.
  }

  /**
   * Removes the quick fixes shown in the current page.
   */
  public void clearQuickFixes() {
    EditorPage page = getCurrentPage();
    if (page != null) {
      page.clearQuickFixes();
    }
  }

  /**
   * Refreshes the pages of the editor.
   */
  public void refresh() {
    EditorPage page = getCurrentPage();
    if (page != null) {
      page.performRefreshReferences();
    }
  }

  /**
   * Creates the actions this editor contributes to the Document menu.
   *
   * @return The actions; the editor keeps them in {@link #documentMenuActions}.
   */
  protected List<ToolbarAction> createEditorActions() {
    return new ArrayList<>();
  }

  /**
   * The actions of the editor (its toolbar actions), made by {@link #createEditorActions()} once.
   */
  private List<ToolbarAction> editorActions;

  /**
   * Returns the actions of the editor, made with the editor: the toolbars of the window take those
   * of their categories.
   *
   * @return The actions, in the order the editor made them.
   */
  public synchronized List<ToolbarAction> getEditorActions() {
    if (editorActions == null) {
      editorActions = createEditorActions();
      if (editorActions == null) {
        editorActions = new ArrayList<>();
      }
    }
    return editorActions;
  }

  /**
   * Returns the actions this editor shows in the Document menu of the window.
   *
   * @return A copy of the actions, in the order the editor made them.
   */
  public List<ToolbarAction> getDocumentMenuActions() {
    getEditorActions();
    return new ArrayList<>(documentMenuActions);
  }

  /**
   * The number of page loads running: the text they set is no edit of the user.
   */
  private int pageLoads;

  /**
   * Tells that pages are loading the document (or starting to, or done).
   *
   * @param started <code>true</code> when a load starts, <code>false</code> when it ends.
   */
  protected synchronized void pageLoading(boolean started) {
    pageLoads += started ? 1 : -1;
  }

  /**
   * @return <code>true</code> while a page loads the document: its changes are no edits.
   */
  protected synchronized boolean isLoadingPage() {
    return pageLoads > 0;
  }

  /**
   * The perspective of the application changed: the current page adapts to it.
   *
   * @param newPerspectiveID The new perspective.
   */
  public void perspectiveChanged(int newPerspectiveID) {
    EditorPage page = getCurrentPage();
    if (page != null) {
      page.perspectiveChanged(newPerspectiveID);
    }
  }

  /**
   * The option that locks the local resources changed. Nothing by default.
   *
   * @param oldValue The old value.
   * @param newValue The new value.
   */
  public void localResourceLockingOptionChanged(Boolean oldValue, Boolean newValue) {
    // Editors that lock their files update the lock.
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + getSystemId() + "]";
  }


  /**
   * Returns a page of the editor.
   *
   * @param pageID The ID of the page.
   * @return The page, or <code>null</code> if the editor has no such page.
   */
  public EditorPage getEditorPage(String pageID) {
    EditorPage current = getCurrentPage();
    return current != null && current.getPageID().equals(pageID) ? current : null;
  }

  /**
   * Returns the watcher of the changes of the edited file made outside the editor.
   *
   * @return The watcher, or <code>null</code> if the file is not watched.
   */
  public FileChangeWatcher getFileChangeWatcher() {
    return fileChangeWatcher;
  }


  /**
   * How the document stands with its location.
   */
  private final PersistenceManager persistenceManager = new PersistenceManager();

  /**
   * Returns how the document stands with its location.
   *
   * @return The persistence manager of the editor.
   */
  public PersistenceManager getPersistenceManager() {
    return persistenceManager;
  }

  /**
   * The formatting of the document detected when it was last read, with
   * "editor.detect.indent.on.open" set.
   */
  private PrettyPrintAnalyser prettyPrintAnalyser;

  /**
   * Returns the pretty print analyser.
   *
   * @return The formatting detected when the document was last read, or <code>null</code>.
   */
  public PrettyPrintAnalyser getPrettyPrintAnalyser() {
    return prettyPrintAnalyser;
  }

  /**
   * Loads the document again from a location.
   *
   * @param url The location.
   * @param keepModified <code>true</code> to keep the modified status.
   * @param changeLocation <code>true</code> to make the location the one of the editor.
   * @throws IOException When the location cannot be read.
   */
  public void reload(URL url, boolean keepModified, boolean changeLocation) throws IOException {
    if (url == null) {
      return;
    }
    if (changeLocation) {
      setLoadedURL(url);
    }
    reloadContent(new java.io.InputStreamReader(url.openStream(), getDocumentJavaEncoding()),
        keepModified);
  }

  /**
   * Loads the document again from a location.
   *
   * @param url The location.
   * @param keepModified <code>true</code> to keep the modified status.
   * @throws IOException When the location cannot be read.
   */
  public void reload(URL url, boolean keepModified) throws IOException {
    reload(url, keepModified, false);
  }

  /**
   * The can edit read only files.
   */
  private boolean canEditReadOnlyFiles;

  /**
   * The review documents navigator provider.
   */
  private ReviewDocumentsNavigatorProvider reviewDocumentsNavigatorProvider;

  /**
   * Returns an action of the editor, else of its current page.
   *
   * @param actionClass The class or ID of the action.
   * @param tag The tag of the action, may be <code>null</code>.
   * @return The action, or <code>null</code>.
   */
  @Override
  public AbstractAction getAction(String actionClass, String tag) {
    // The actions the editor made (validation, transformation...) first, then those of its page.
    for (ToolbarAction editorAction : getEditorActions()) {
      if (editorAction != null && editorAction.getActionId().equals(tag)
          && (actionClass == null || actionClass.equals(editorAction.getCategory()))) {
        return editorAction;
      }
    }
    EditorPage page = getCurrentPage();
    Object action = page != null ? page.getAction(actionClass, tag) : null;
    if (action == null && "File".equals(actionClass)) {
      // The File menu's actions act on the editor, not on one of its pages.
      action = getFileActions().get(tag);
    }
    return action instanceof AbstractAction ? (AbstractAction) action : null;
  }

  /** The actions of the File menu on this editor, by ID; made on first use. */
  private Map<String, ro.dalvetec.ui.application.action.ToolbarAction> fileActions;

  /**
   * @return The actions of the File menu on this editor (save, save as, save to URL, reload, the
   *         closes and undo close, print and its preview, view in the system application), by
   *         action ID.
   */
  private Map<String, ro.dalvetec.ui.application.action.ToolbarAction> getFileActions() {
    if (fileActions == null) {
      fileActions = new LinkedHashMap<>();
      for (ro.dalvetec.ui.application.action.ToolbarAction a
          : new ro.dalvetec.ui.application.action.ToolbarAction[] {
            new ro.dalvetec.exml.editor.fileactions.SaveAction(this),
            new ro.dalvetec.exml.editor.fileactions.SaveAsAction(this),
            new ro.dalvetec.exml.editor.fileactions.SaveToUrlAction(this),
            new ro.dalvetec.exml.editor.fileactions.ReloadAction(this),
            new ro.dalvetec.exml.editor.fileactions.CloseAction(this),
            new ro.dalvetec.exml.editor.fileactions.CloseAllAction(this),
            new ro.dalvetec.exml.editor.fileactions.CloseOthersAction(this),
            new ro.dalvetec.exml.editor.fileactions.CloseRightAction(this),
            new ro.dalvetec.exml.editor.fileactions.UndoCloseTagAction(this),
            new ro.dalvetec.exml.editor.fileactions.PrintAction(this, false),
            new ro.dalvetec.exml.editor.fileactions.PrintAction(this, true),
            new ro.dalvetec.exml.editor.fileactions.ViewInSystemAction(this)}) {
        fileActions.put(a.getActionId(), a);
      }
    }
    return fileActions;
  }

  /** The providers of the actions of this editor. */
  private final ActionSupport actionSupport = new ActionSupport();

  /**
   * @return The providers of the actions of this editor.
   */
  @Override
  public ActionSupport getActionSupport() {
    return actionSupport;
  }


  /**
   * Sets the can edit read only files.
   */
  public void setCanEditReadOnlyFiles(boolean flag) {
    this.canEditReadOnlyFiles = flag;
  }

  /**
   * Replaces the content of the document.
   *
   * @param reader The new content.
   * @param markModified <code>true</code> to mark the document modified.
   * @param keepCaretPosition <code>true</code> to keep the caret where it is.
   * @throws IOException When the content cannot be read (the callers report it).
   */
  public void setContent(NonCloseableStringReader reader, boolean markModified,
      boolean keepCaretPosition) throws IOException {
    readDocument(reader, getEditorLocation(), false);
    setModifiedStatus(markModified ? 1 : 0);
  }

  /**
   * Sets the review documents navigator provider.
   */
  public void setReviewDocumentsNavigatorProvider(ReviewDocumentsNavigatorProvider reviewDocumentsNavigatorProvider) {
    this.reviewDocumentsNavigatorProvider = reviewDocumentsNavigatorProvider;
  }

  /**
   * Shows a location of the document in the current page.
   *
   * @param dpi The location.
   * @param debuggerAction <code>true</code> when the debugger shows it, not an error.
   */
  public void showLocation(DocumentPositionedInfo dpi, boolean debuggerAction) {
    EditorPage page = getCurrentPage();
    if (page != null && dpi != null) {
      page.showLocation(dpi, !debuggerAction, true);
    }
  }

  /**
   * Moves the caret of the current page to an anchor.
   *
   * @param anchor The anchor, see {@link EditorPage#getCaretPosition()}.
   */
  public void setCaretPosition(Anchor anchor) {
    EditorPage page = getCurrentPage();
    if (page != null && anchor != null) {
      page.setCaretPosition(anchor);
    }
  }

  /**
   * Shows a title instead of the file name.
   *
   * @param title The title, <code>null</code> to show the file name.
   */
  @Override
  public void setFixedTitle(String title) {
    this.fixedTitle = title;
  }

  /**
   * Shows a tooltip instead of the location.
   *
   * @param tooltip The tooltip, <code>null</code> to show the location.
   */
  @Override
  public void setFixedTooltip(String tooltip) {
    this.fixedTooltip = tooltip;
  }

  /**
   * Tells whether the document may be edited.
   *
   * @return <code>true</code> if editable.
   */
  @Override
  public boolean isEditable() {
    return editable;
  }

  /**
   * Sets whether the document may be edited.
   *
   * @param editable <code>true</code> if editable.
   */
  @Override
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * Returns the current content of the document.
   *
   * @return The content, or <code>null</code> if it cannot be read.
   */
  @Override
  public String getContent() {
    try (Reader reader = createReader()) {
      if (reader == null) {
        return null;
      }
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[8192];
      int n;
      while ((n = reader.read(buf)) != -1) {
        sb.append(buf, 0, n);
      }
      return sb.toString();
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Returns the current content of the document as bytes in its encoding.
   *
   * @return The stream, or <code>null</code> if the content cannot be read.
   */
  @Override
  public InputStream createInputStream() {
    String content = getContent();
    try {
      return content != null
          ? new ByteArrayInputStream(content.getBytes(Charset.forName(getDocumentJavaEncoding())))
          : null;
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Saves the document to another location, which becomes its location. When it cannot be saved
   * there, the document stays where it was.
   *
   * @param saveLocation The new location.
   * @throws IOException When the document cannot be written.
   * @throws EditorException When the editor refuses to save it.
   */
  @Override
  public void saveDocumentAs(URL saveLocation) throws IOException, EditorException {
    if (saveLocation != null) {
      URL previousLocation = editorLocation;
      boolean wasNew = isNewDocument();
      setLoadedURL(saveLocation);
      setNewDocument(false);
      try {
        saveAndNotify();
      } catch (IOException | EditorException | RuntimeException e) {
        setLoadedURL(previousLocation);
        setNewDocument(wasNew);
        throw e;
      }
    }
  }

  /**
   * Asks for a file and saves the document in it.
   *
   * @throws IOException When the document cannot be written.
   * @throws EditorException When the editor refuses to save it.
   */
  @Override
  public void saveDocumentAs() throws IOException, EditorException {
    JFileChooser chooser = new JFileChooser();
    if (chooser.showSaveDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
      saveDocumentAs(chooser.getSelectedFile().toURI().toURL());
    }
  }

  /**
   * Asks for a URL in the URL dialog (in its save mode) and saves the document there.
   *
   * @throws IOException When the document cannot be written, or the URL is malformed.
   * @throws EditorException When the editor refuses to save it.
   */
  @Override
  public void saveDocumentAsURL() throws IOException, EditorException {
    InputUrlDialog dialog = InputUrlDialog.newInstance(null, false, -1, "File_Save_To_URL", null);
    dialog.setTitle(messages.getString("File_Save_To_URL"), null);
    if (dialog.open() == 1) {
      saveDocumentAs(dialog.getSelectedUrl());
    }
  }

  /**
   * Moves to the next validation problem: none is known by default.
   *
   * @return <code>false</code>.
   */
  @Override
  public boolean goToNextError() {
    return false;
  }

  /**
   * Moves to the previous validation problem: none is known by default.
   *
   * @return <code>false</code>.
   */
  @Override
  public boolean goToPreviousError() {
    return false;
  }

  /**
   * Returns the key scope of the document: none by default.
   *
   * @return <code>null</code>.
   */
  @Override
  public KeyScope getKeyScopeContextProvider() {
    return null;
  }

  /**
   * Adds a filter of the validation problems shown for the document.
   *
   * @param filter The filter.
   */
  @Override
  public void addValidationProblemsFilter(ValidationProblemsFilter filter) {
    validationProblemsFilters.add(filter);
  }

  /**
   * Removes a filter of the validation problems.
   *
   * @param filter The filter.
   */
  @Override
  public void removeValidationProblemsFilter(ValidationProblemsFilter filter) {
    validationProblemsFilters.remove(filter);
  }

  /**
   * Returns the filters of the validation problems.
   *
   * @return A copy of the filters.
   */
  protected List<ValidationProblemsFilter> getValidationProblemsFilters() {
    return new ArrayList<>(validationProblemsFilters);
  }

  /**
   * Shows the place of the document a reference names (the fragment of a URL opened in the
   * editor).
   *
   * @param reference The reference.
   */
  public void goToReference(String reference) {
    goToReferenceInternal(reference);
  }

  /**
   * Goes to a reference of the document; the editors of documents with references override it.
   *
   * @param reference The reference.
   */
  protected void goToReferenceInternal(String reference) {
    // A document without references has no place to go to.
  }
}
