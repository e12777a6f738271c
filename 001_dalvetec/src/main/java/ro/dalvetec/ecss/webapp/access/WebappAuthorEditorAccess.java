/*
 * Adapts the editor page API to a server-side web editing session. Calls that need a visual
 * component, screen coordinates or client-side menus either throw UnsupportedOperationException,
 * log an error or do nothing. Document-level calls are forwarded to the shared document model,
 * editor context and message registry. Saving serializes the document through an encoding filter
 * into a reader, encodes it with a lazily detected serialization encoding, uploads it to a URL and
 * then stores the ETag data taken from the connection. Reloading runs the reverse path: it detects
 * and checks the encoding of incoming text, filters it by content type and hands it to the
 * document context. Several collaborators are set after construction (disposable editor, actions
 * provider, editing handler, parent editor source), and each must be in place before the methods
 * that use it run.
 */
package ro.dalvetec.ecss.webapp.access;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableOverRewindableReader;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.QuietClosable;
import ro.dalvetec.basic.io.ReaderInputStream;
import ro.dalvetec.basic.io.RewindableReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.JavaMappingEncodingException;
import ro.dalvetec.ecss.component.PageController;
import ro.dalvetec.ecss.component.attributes.AttributesDisplayFilterManager;
import ro.dalvetec.ecss.component.editor.NavigationTarget;
import ro.dalvetec.ecss.component.highlights.HighlighterImpl;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.css.PseudoElement;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.dom.builder.DocumentSerializer;
import ro.dalvetec.ecss.dom.NavigationUtil;
import ro.dalvetec.ecss.dom.NodeChangeEvent;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.AuthorCaretListener;
import ro.dalvetec.ecss.extensions.api.AuthorMouseListener;
import ro.dalvetec.ecss.extensions.api.AuthorOperationWithCustomUndoBehavior;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaAwareEditingHandler;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.AuthorViewToModelInfo;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlighter;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.structure.AuthorPopupMenuCustomizer;
import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;
import ro.dalvetec.ecss.extensions.api.webapp.access.IWebappAuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPluginWorkspace;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.UserActionRequiredException;
import ro.dalvetec.ecss.extensions.KeyedHighlighter;
import ro.dalvetec.ecss.model.AuthorDocumentModel;
import ro.dalvetec.ecss.model.ModelChange;
import ro.dalvetec.ecss.strictediting.SchemaAwareEditingSupport;
import ro.dalvetec.ecss.webapp.ModelRegistry;
import ro.dalvetec.ecss.webapp.DocumentContext;
import ro.dalvetec.ecss.webapp.actions.ActionsDelegate;
import ro.dalvetec.ecss.webapp.actions.DefaultEditorActions;
import ro.dalvetec.ecss.webapp.actions.WebappActionsProvider;
import ro.dalvetec.ecss.webapp.css.StylesheetLoader;
import ro.dalvetec.ecss.webapp.filters.EncodingFilter;
import ro.dalvetec.ecss.webapp.filters.ReaderFactory;
import ro.dalvetec.exml.editor.ModifiedStatusHolder;
import ro.dalvetec.exml.editor.delegate.EditorDelegate;
import ro.dalvetec.exml.editor.xmleditor.EditorPage;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.EditRunner;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved.UnsavedContentReferenceManager;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.Anchor;
import ro.dalvetec.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.fold.AuthorFoldManager;
import ro.dalvetec.exml.workspace.api.editor.page.author.tooltip.AuthorTooltipCustomizer;
import ro.dalvetec.exml.workspace.api.editor.transformation.TransformationFeedback;
import ro.dalvetec.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException;
import ro.dalvetec.exml.workspace.api.editor.validation.OperationInProgressException;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationScenarioNotFoundException;
import ro.dalvetec.exml.workspace.api.listeners.WSEditorListener;
import ro.dalvetec.exml.workspace.internal.editor.page.author.AuthorEditorPageBase;
import ro.dalvetec.exml.workspace.internal.editor.EditorReference;
import ro.dalvetec.xml.encoding.EncodingChecker;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xml.encoding.EncodingException;

/**
 * Extends the shared page base, which supplies the documentModel, selectionModel, editorContext,
 * pageOptions and sessionContext fields used throughout this class.
 */
public class WebappAuthorEditorAccess extends AuthorEditorPageBase implements IWebappAuthorEditorAccess {

  /**
   * Fallback charset name used when no encoding comes from the document header; it is also passed
   * to the checker in validateEncoding.
   */
  private static final String ENCODING_UTF8 = "UTF8";
  /**
   * Size in chars of the copy buffer used when streaming the serialized document to the upload
   * connection.
   */
  private static final int BUFFER_SIZE = 1024;
  private static final String UNSUPPORTED_API_MESSAGE = "This API isn't supported in Web Author. Look for the alternative solution into Web Author's JavaScript API.";
  private static final Logger logger = LoggerFactory.getLogger(WebappAuthorEditorAccess.class.getName());
  /**
   * Null until initActionsProvider runs; getActionsProvider returns whatever is stored here.
   */
  private WebappActionsProvider actionsProvider;
  private final AttributesDisplayFilterManager displayFilterDelegate;
  /**
   * Kept in registration order. Save asks each listener for a veto, then notifies each one after a
   * successful upload. The constructor adds the first entry.
   */
  private final List<WSEditorListener> editorListeners = new ArrayList<>();
  /**
   * Receives user-facing messages for failed deletes, saves and reloads instead of having them
   * thrown to the caller.
   */
  private final ModelRegistry messageDispatcher;
  /**
   * Set through setEditingHandler. deleteSelection and getDefaultAuthorSchemaAwareEditingHandler
   * dereference it, so it must be set before either is called.
   */
  private SchemaAwareEditingSupport editingHandler;
  /**
   * Disposed by close; it must be set through setDisposableEditor first.
   */
  private DisposableEditor disposableEditor;
  /**
   * Source for getParentEditor. While it is null, getParentEditor returns null, and
   * createEncodingFilter, which asks the parent editor for its content type, cannot work.
   */
  private EditorReference parentEditorSource;

  private final AuthorHighlighter highlighter;
  private final AuthorPersistentHighlighter persistentHighlighter;

  /**
   * Raw list handed to the encoding detector. A list with more than two entries counts as having
   * encoding hints.
   */
  private final List encodingHeaderOptions;
  // Cached encoding used when serializing the document.
  private String serializationEncoding = null;
  // Set when the last upload reported an error.
  private boolean saveFailed = false;

  /**
   * Stores the shared collaborators and builds both highlighters over the given model. It also
   * registers a listener that, after each save, lets the unsaved-content reference manager update
   * its references.
   */
  public WebappAuthorEditorAccess(AuthorSelectionAndCaretModel caretModel,
      AuthorDocumentModel model, PageController pageController, EditorDelegate editorDelegate,
      EditorPage editorPage,
      AttributesDisplayFilterManager displayFilterDelegate,
      ModelRegistry messageDispatcher, List encodingHeaderOptions, EditingSessionContext context) {
    super(caretModel, model, pageController, editorDelegate, editorPage, context);

    this.messageDispatcher = messageDispatcher;
    this.displayFilterDelegate = displayFilterDelegate;
    this.encodingHeaderOptions = encodingHeaderOptions;

    // The user highlighter wraps its own HighlighterImpl under a fixed key, while the persistent
    // highlighter uses a separate HighlighterImpl over the same model.
    highlighter = new KeyedHighlighter(new HighlighterImpl(model), "AUTHOR_USER_HIGHLIGHT_KEY");
    persistentHighlighter = new HighlighterImpl(model);

    // Registered here, so it is the first listener that save notifies after a successful upload.
    addEditorListener(new WSEditorListener() {
      @Override
      public void editorSaved(int operationType) {
        // The manager can be null, in which case there is nothing to update.
        UnsavedContentReferenceManager unsavedContentReferenceManager = getUnsavedContentReferenceManager();
        if (unsavedContentReferenceManager != null) {
          // The status holder reports this page's own modified state as 1 when modified and 0
          // otherwise; setting a status through it has no effect.
          unsavedContentReferenceManager.updateReferences(new ModifiedStatusHolder() {
            @Override
            public void setModifiedStatus(int modifiedStatus) {
            }
            
            @Override
            public int getModifiedStatus() {
              return WebappAuthorEditorAccess.this.isModified() ? 1 : 0;
            }
          },  new EditRunner() {
            // Runs the task as a single compound edit and restores the selection afterwards.
            @Override
            public void runEdit(Runnable task) {
              // The selection is captured before the edit and turned into positions rather than
              // plain offsets, so the restored selection can follow the content that the task
              // changes.
              ContentInterval selectionInterval = caretModel.getSelectionInterval();
              Position p0 = null;
              Position p1 = null;
              try {
                // Begun before the positions are created, so the finally block always has a
                // matching endCompoundEdit, even when creating a position fails.
                model.beginCompoundEdit();
                p0 = model.createPositionInContent(selectionInterval.getStartOffset());
                p1 = model.createPositionInContent(selectionInterval.getEndOffset());

                task.run();
              } catch (BadLocationException ex) {
                logger.warn(ex.getMessage(), ex);
                return;
              } finally {
                model.endCompoundEdit();
                if (p0 != null && p1 != null) {
                  caretModel.setSelection(p0.getOffset(), p1.getOffset());
                }
              }
            }
          });        
        }
      }
    });
  }

  /**
   * Must be called before close, which disposes this editor unconditionally.
   */
  public void setDisposableEditor(DisposableEditor disposableEditor) {
    this.disposableEditor = disposableEditor;
  }

  /**
   * Creates a fresh provider over the delegate and registers the default editor actions bound to
   * the editor context. Calling it again replaces the previous provider.
   */
  public void initActionsProvider(ActionsDelegate actionsDelegate) {
    actionsProvider = new WebappActionsProvider(actionsDelegate);
    actionsProvider.registerActions(new DefaultEditorActions(editorContext));
  }

  public void setEditingHandler(SchemaAwareEditingSupport editingHandler) {
    this.editingHandler = editingHandler;
  }

  /**
   * Filters are held by the display filter manager passed to the constructor; this class keeps no
   * list of its own.
   */
  @Override
  public void addAuthorAttributesDisplayFilter(AuthorAttributesDisplayFilter filter) {
    displayFilterDelegate.addAuthorAttributesDisplayFilter(filter);
  }

  @Override
  public void removeAuthorAttributesDisplayFilter(AuthorAttributesDisplayFilter filter) {
    displayFilterDelegate.removeAuthorAttributesDisplayFilter(filter);
  }

  @Override
  public AuthorActionsProvider getActionsProvider() {
    return actionsProvider;
  }

  /**
   * Both caret listener methods always throw, so no caret events are delivered through this page.
   */
  @Override
  public void addAuthorCaretListener(AuthorCaretListener authorCaretListener) {
    throw new UnsupportedOperationException(UNSUPPORTED_API_MESSAGE);
  }

  @Override
  public void removeAuthorCaretListener(AuthorCaretListener authorCaretListener) {
    throw new UnsupportedOperationException(UNSUPPORTED_API_MESSAGE);
  }

  /**
   * Only container nodes are refreshed; any other node kind is ignored. The node's layout data and
   * cached styles are dropped first, then a change event of unknown kind tells listeners to
   * rebuild from that node.
   */
  @Override
  public void refresh(AuthorNode authorNode) {
    if (authorNode instanceof ContainerNode) {
      ContainerNode containerNode = (ContainerNode) authorNode;
      documentModel.invalidateNode(containerNode);
      documentModel.getDocument().getStyleCache().invalidate(containerNode);
      documentModel.fireNodeChanged(new NodeChangeEvent(containerNode, ModelChange.Kind.UNKNOWN));
    }
  }

  @Override
  public void refresh() {
    // Refreshes starting at the document node.
    refresh(documentModel.getAuthorDocumentNode());
  }

  @Override
  public AuthorHighlighter getHighlighter() {
    return highlighter;
  }

  @Override
  public AuthorPersistentHighlighter getPersistentHighlighter() {
    return persistentHighlighter;
  }

  @Override
  public AuthorSchemaAwareEditingHandler getDefaultAuthorSchemaAwareEditingHandler() {
    // Requires setEditingHandler to have been called.
    return editingHandler.getDefaultEditingHandler();
  }

  @Override
  public Object getAuthorComponent() {
    // Returns null; there is no component object behind this page.
    return null;
  }

  /**
   * Deletes the current selection through the schema-aware handler. The end passed is one less
   * than the interval end, so a selection from 10 to 15 asks for the range 10 to 14. A refused
   * edit is not thrown; it becomes a message carrying the exception's title, text and presentation
   * flag.
   */
  @Override
  public void deleteSelection() {
    try {
      ContentInterval selectionInterval = selectionModel.getSelectionInterval();
      editingHandler.deleteRange(selectionInterval.getStartOffset(), selectionInterval.getEndOffset() - 1, false, 2);
    } catch (InvalidEditException e) {
      messageDispatcher.addMessage(new WebappMessage(1,
              e.getTitle(), e.getMessage(), e.isPresentToUser()));
    }
  }

  /**
   * Finds the next editable target after offset and moves the caret there. When breakOffset is not
   * -1 and lies at or before the target's start, the caret does not move. When no target is found,
   * the caret also stays where it is.
   */
  @Override
  public void goToNextEditablePosition(int offset, int breakOffset) throws BadLocationException {
    NavigationTarget navigationTarget = NavigationUtil.findNextEditableTarget(documentModel.getNodeAtOffset(offset),
            documentModel.getNodeFilter(), offset, documentModel.getDocument().getStyleCache(), null);

    if (navigationTarget != null) {
      // Pseudo-element node: place the caret inside its parent.
      if (navigationTarget.node.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
        PseudoElement navigationTag = (PseudoElement) navigationTarget.node;

        // A "before" pseudo-element puts the caret just inside the parent's start, so a parent
        // starting at 40 gives 41. Any other pseudo-element puts the caret at the parent's end
        // offset. Pseudo-element targets ignore breakOffset.
        if ("before".equals(navigationTag.getName())) {
          setCaretPosition(navigationTag.getParent().getStartOffset() + 1);
        } else {
          setCaretPosition(navigationTag.getParent().getEndOffset());
        }
      } else if (breakOffset == -1 || navigationTarget.node.getStartOffset() < breakOffset) {
        if (navigationTarget.node != null) {
          int targetPosition = navigationTarget.node.getStartOffset();
          // Text and reference nodes take the caret at their start offset. Any other node is
          // entered one step further, so an element starting at 40 places the caret at 41, inside
          // the element.
          if (navigationTarget.node.getType() != AuthorNode.NODE_TYPE_TEXT && navigationTarget.node.getType()
                  != AuthorNode.NODE_TYPE_REFERENCE) {
            targetPosition++;
          }
          setCaretPosition(targetPosition);
        }
      }
    }
  }

  @Override
  public void selectWord() {
    // Word boundaries are computed by the editor context over the current selection model.
    editorContext.selectWord(selectionModel);
  }

  @Override
  public void setEditable(boolean editable) {
    // Both directions carry a null reason, unlike setReadOnly, which records one.
    documentModel.setReadOnlyState(!editable, null);
  }

  @Override
  public boolean isEditable() {
    return !documentModel.isReadOnly();
  }

  @Override
  public void save() {
    boolean save = true;
    // The first listener that returns false from the veto check stops the loop and cancels the
    // save before anything is serialized.
    for (WSEditorListener listener : editorListeners) {
      if (!listener.editorAboutToBeSavedVeto(0)) {
        save = false;
        break;
      }
    }
    if (save) {
      // Save reports failures through the message dispatcher instead of throwing, so the
      // failure is tracked and setModified(false) and editorSaved run only when the upload succeeded.
      saveFailed = false;
      // Uploads to the editor's own location, with isSaveAs false passed on to the ETag manager.
      saveToUrl(getEditorLocation(), Collections.singletonMap("X-Requested-With", "x"), false);
      if (!saveFailed) {
        setModified(false);
        for (WSEditorListener listener : editorListeners) {
          listener.editorSaved(0);
        }
      }
    }
  }

  /**
   * Streams the serialized document to url and records the connection's ETag data on success. The
   * caller's headers are copied first and the ETag manager's headers are added after, so for a
   * shared header name the ETag manager's value wins. Failures are not thrown; each one goes
   * through reportError, which sets saveFailed.
   */
  private void saveToUrl(URL url, Map<String, String> additionalHeaders, boolean isSaveAs) {
    // The reader is created before the connection opens, so serialization and encoding filtering
    // run even if the upload later fails.
    NonCloseableReader contentReader = createContentReader();
    Map<String, String> headersToCheckout = new HashMap<>(additionalHeaders);
    AuthorDocumentImpl document = documentModel.getDocument();
    Map headersToSaveResource = documentModel.getAuthorEtagManager().getHeadersToSaveResource(document, isSaveAs);
    headersToCheckout.putAll(headersToSaveResource);
    try {
      URLConnection urlConnection = url.openConnection();
      OutputStream outputStream = openConnectionOutputStream(urlConnection, headersToCheckout);
      OutputStreamWriter writer = null;
      try {
        writer = createSerializationWriter(outputStream);
        char[] buff = new char[BUFFER_SIZE];
        int nRead = -1;
        // Copies in chunks of up to BUFFER_SIZE chars until the reader signals end of input with
        // -1.
        while ((nRead = contentReader.read(buff)) != -1) {
          writer.write(buff, 0, nRead);
        }
      } finally {
        // Closing the writer also closes the connection stream. If the writer was never created,
        // for example because the encoding is unknown, the raw stream is closed directly.
        if (writer != null) {
          writer.flush();
          writer.close();
        } else {
          outputStream.close();
        }
      }
      // Reached only when writing and closing raised no exception. The record built from the
      // connection replaces the document's data in the ETag manager, which is the same manager
      // that supplies save headers.
      ETagDataRecord newEtagData = new ETagDataRecord(urlConnection);
      documentModel.getAuthorEtagManager().setEtagDataRecord(documentModel.getDocument(), newEtagData);
    } catch (UserActionRequiredException e) {
      reportError(e, e.getUserMessage(url));
    } catch (IOException e) {
      // Other I/O failures show the localized "could not be saved" text, with the exception
      // message as detail.
      PluginResourceBundle bundle = ((WebappPluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace()).getResourceBundle();
      String mainMessage = bundle.getMessage("Document_could_not_be_saved");
      reportError(e, new WebappMessage(2, mainMessage, e.getMessage(), true));
    }
  }

  /**
   * Marks the current save as failed, logs the cause only at debug level and queues the message
   * for the user. save checks saveFailed right after saveToUrl returns.
   */
  private void reportError(Exception e, WebappMessage message) {
    saveFailed = true;
    logger.debug("Error saving document", e);
    messageDispatcher.addMessage(message);
  }

  /**
   * Prefers an encoder from Charset so that unmappable characters are replaced with "^" instead of
   * causing a failure; saving a Greek letter in an ISO-8859-1 document writes "^". Names that
   * Charset does not know fall back to the name-based writer constructor, which throws
   * UnsupportedEncodingException if it cannot encode in that name either.
   */
  private OutputStreamWriter createSerializationWriter(OutputStream outputStream) throws UnsupportedEncodingException {
    OutputStreamWriter writer;
    String encoding = getEncodingForSerialization();
    try {
      Charset charset = Charset.forName(encoding);
      CharsetEncoder encoderReport = charset.newEncoder();
      encoderReport.replaceWith("^".getBytes(charset));
      encoderReport.onUnmappableCharacter(CodingErrorAction.REPLACE);
      writer = new OutputStreamWriter(outputStream, encoderReport);
    } catch (UnsupportedCharsetException e) {
      logger.warn("The encoding is not known by the Charset: {}", encoding);
      writer = new OutputStreamWriter(outputStream, encoding);
    }
    return writer;
  }

  /**
   * Runs the encoding checker over the document text, with UTF8 as fallback and the hint flag
   * derived from the header options. The supplier hands back the same reader object on every call.
   * Declared failures propagate to reloadContent, which turns them into a reload error message.
   */
  private void validateEncoding(NonCloseableReader reader, String encoding) throws IOException, EncodingException {
    EncodingChecker detectionHelper = new EncodingChecker(encoding, ENCODING_UTF8, hasEncodingHints());
    detectionHelper.check(() -> {
      return reader;
    });
  }

  /**
   * Local file URLs get a plain output connection, and the extra headers are not sent. Every other
   * protocol goes through URLUtil, which receives the headers.
   */
  private static OutputStream openConnectionOutputStream(URLConnection urlConnect, Map<String, String> additionalHeaders)
          throws IOException {

    OutputStream outputStream;
    String urlProtocol = urlConnect.getURL().getProtocol();
    if ("file".equals(urlProtocol)) {
      urlConnect.setDoOutput(true);
      urlConnect.connect();
      outputStream = urlConnect.getOutputStream();
    } else {
      outputStream = URLUtil.openOutputStream(urlConnect, additionalHeaders);
    }
    return outputStream;
  }

  @Override
  public void saveAs(URL url) {
    Map<String, String> uploadAsHeader = new HashMap<>();
    uploadAsHeader.put("oxygen_save_type", "save_as");
    uploadAsHeader.put("X-Requested-With", "x");
    saveToUrl(url, uploadAsHeader, true);
  }

  @Override
  public boolean close(boolean save) {
    if (save) {
      logger.info("In oXygen XML WebApp, closing an editor using the API does not ask the user's permission.");
    }
    disposableEditor.dispose();
    return true;
  }

  @Override
  public boolean isModified() {
    if (documentModel.getCompoundEditSupport().getUpdateLevel() == 0) {
      return !documentModel.getUndoManager().isAtSavePoint();
    } else {
      logger.warn("Calling isModified() is not supported while a \"compound edit\" is in progress.  Note that a \"compound edit\" is created automatically when invoking an AuthorOperation that does not extend " + AuthorOperationWithCustomUndoBehavior.class.getSimpleName());
      return true;
    }
  }

  @Override
  public void setModified(boolean modified) {
    if (modified) {
      throw new UnsupportedOperationException("This method is not available. Please use the JavaScript API: sync.api.Editor#setDirty().");
    }
    if (documentModel.getCompoundEditSupport().getUpdateLevel() == 0) {
      documentModel.getUndoManager().setSavePoint();
      UnsavedContentReferenceManager unsavedContentReferenceManager = getUnsavedContentReferenceManager();
      if (unsavedContentReferenceManager != null) {
        unsavedContentReferenceManager.markDocumentAsSaved();
      }
    } else {
      logger.warn("Calling setModified() is not supported while a \"compound edit\" is in progress. Note that a \"compound edit\" is created automatically when invoking an AuthorOperation that does not extend " + AuthorOperationWithCustomUndoBehavior.class.getSimpleName());
    }
  }

  @Override
  public boolean isNewDocument() {
    // This page always reports an existing document.
    return false;
  }

  @Override
  public NonCloseableReader createContentReader() {
    // Serializes the whole document with the page's indent options and passes the text through the
    // content-type encoding filter. Every call builds a new serialization.
    NonCloseableReader contentReader = DocumentSerializer.serialize(documentModel.getDocument(), pageOptions.getIndentOptions(), true, true);
    return createEncodingFilter().filterSerialized(contentReader);
  }

  @Override
  public InputStream createContentInputStream() throws IOException {
    boolean hasEncHints = hasEncodingHints();
    NonCloseableReader contentReader = createContentReader();
    // Bytes are produced in the cached serialization encoding; the hint flag and the encoding
    // detector are passed along to the stream.
    return new ReaderInputStream(contentReader, getEncodingForSerialization(), hasEncHints, EncodingDetector.getInstance());
  }

  private boolean hasEncodingHints() {
    // True only for a non-null list with at least three entries.
    return encodingHeaderOptions != null
            && encodingHeaderOptions.size() > 2;
  }

  @Override
  public void reloadContent(Reader content) {
    // Keeps the expanded state by default.
    reloadContent(content, true);
  }

  @Override
  // Reload the content of the document
  public void reloadContent(Reader reader, boolean preserveExpandedState) {
    // The source is wrapped for closing by try-with-resources, then made rewindable so that
    // detection and checking can read its start and go back. It is then wrapped as non-closeable
    // for those consumers.
    try (Reader supportCloseable = QuietClosable.from(reader)) {
      RewindableReader rewindable = new RewindableReader(supportCloseable);
      NonCloseableOverRewindableReader nonCloseableReader = new NonCloseableOverRewindableReader(rewindable);
      // Read before reloadDocument replaces the content, because a first call detects the encoding
      // from the current document.
      String oldEncoding = getEncodingForSerialization();
      String newEncoding = detectEncoding(nonCloseableReader);

      // Runs after detection so the checker sees the encoding about to be used. A failure skips
      // the reload entirely and ends in showReloadError.
      validateEncoding(nonCloseableReader, newEncoding);

      NonCloseableReader filteredReader = createEncodingFilter().filterLoaded(nonCloseableReader);
      ((DocumentContext) editorContext).reloadDocument(filteredReader, preserveExpandedState);
      // Only a real change updates the cache. The warning carries a new Exception so the log shows
      // the call path behind it. For example, a document cached as UTF8 and reloaded with an
      // ISO-8859-1 header switches later saves to ISO-8859-1.
      if (!Objects.equal(newEncoding, oldEncoding)) {
        serializationEncoding = newEncoding;
        logger.warn("Encoding changed for document " + getEditorLocation() + ", from " + oldEncoding + " -> " + newEncoding,
            new Exception());
      }
    } catch (IOException ex) {
      // Both failure kinds are logged and shown to the user, and neither is rethrown; the cached
      // serialization encoding stays unchanged.
      logger.error("Error reloading file {}", getEditorLocation(), ex);
      showReloadError(ex.getMessage());
    } catch (EncodingException me) {
      logger.error("Error reloading file {}, {}", getEditorLocation(), me.getDetails());
      showReloadError(me.getDetails());
    }
  }

  /**
   * Builds a new filter on each call, chosen by the parent editor's content type, so the parent
   * editor source must already be set.
   */
  private EncodingFilter createEncodingFilter()  {
    return new ReaderFactory().createFilter(getParentEditor().getContentType());
  }

  private void showReloadError(String ex) {
    // Queues a localized reload-failure message, with the given text as detail.
    PluginResourceBundle bundle = ((WebappPluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace()).getResourceBundle();
    String mainMessage = bundle.getMessage("Error_reloading_document");
    messageDispatcher.addMessage(new WebappMessage(2, mainMessage, ex, true));
  }

  @Override
  public void setEditorTabText(String title) {
    throw new UnsupportedOperationException("This method is not available. Please use the JavaScript API, and listen for the \"sync.api.Workspace.EventType.BEFORE_EDITOR_LOADED\" event to change the title of the document.");
  }

  @Override
  public void setEditorTabTooltipText(String str) {
    // Tab tooltips, transformation and validation scenarios and folding all throw without a
    // message.
    throw new UnsupportedOperationException();
  }

  @Override
  public void runTransformationScenarios(String[] transformationScenarios, TransformationFeedback feedbackHandler) throws TransformationScenarioNotFoundException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void runTransformationScenario(String transformationScenario, Map<String, String> parameters, TransformationFeedback feedbackHandler) throws TransformationScenarioNotFoundException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void stopCurrentTransformationScenario() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Thread runValidationScenarios(String[] validationScenarios) throws ValidationScenarioNotFoundException, OperationInProgressException {
    throw new UnsupportedOperationException();
  }

  @Override
  public AuthorFoldManager getAuthorFoldManager() {
    throw new UnsupportedOperationException();
  }

  /**
   * Does nothing; no attribute editor is opened.
   */
  @Override
  public void editAttribute(AuthorElement element, String attributeName) {
    // Ignored
  }

  /**
   * This and the next seven geometry methods all throw, so no offset-to-coordinate mapping is
   * available from this page.
   */
  @Override
  public void scrollToRectangle(Rectangle r) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Point getLocationOnScreenAsPoint(int offset, int bias) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Point getLocationRelativeToEditorFromScreen(int x, int y) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Rectangle modelToViewRectangle(int modelOffset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int viewToModelOffset(int x, int y) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int[] getLocationOnScreen(int offset, int side) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int[] modelToView(int modelOffset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public AuthorViewToModelInfo viewToModel(int x, int y) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setPopUpMenuCustomizer(AuthorPopupMenuCustomizer popUpMenuCustomizer) {
    throw new UnsupportedOperationException("The pop-up menu is a client-side component and the JavaScript API must be used in order to customize it.");
  }

  @Override
  public void addPopUpMenuCustomizer(AuthorPopupMenuCustomizer popUpMenuCustomizer) {
    throw new UnsupportedOperationException("The pop-up menu is a client-side component and the JavaScript API must be used in order to customize it.");
  }

  @Override
  public void removePopUpMenuCustomizer(AuthorPopupMenuCustomizer popUpMenuCustomizer) {
    throw new UnsupportedOperationException("The pop-up menu is a client-side component and the JavaScript API must be used in order to customize it.");
  }

  /**
   * Mouse listeners cannot be registered; both methods throw.
   */
  @Override
  public void addAuthorMouseListener(AuthorMouseListener authorMouseListener) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeAuthorMouseListener(AuthorMouseListener authorMouseListener) {
    throw new UnsupportedOperationException();
  }

  /**
   * Listeners are appended even if already present, so a listener added twice is asked and
   * notified twice; remove drops one occurrence.
   */
  public void addEditorListener(WSEditorListener listener) {
    editorListeners.add(listener);
  }

  /**
   * Returns the live list, not a copy, so changes made by the caller affect which listeners save
   * uses.
   */
  public List<WSEditorListener> getEditorListeners() {
    return editorListeners;
  }

  public void removeEditorListener(WSEditorListener listener) {
    editorListeners.remove(listener);
  }

  /**
   * Drag-and-drop listeners are accepted and discarded.
   */
  @Override
  public void addDNDListener(Object listener) {
    // Ignored
  }

  @Override
  public void removeDNDListener(Object listener) {
    // Ignored
  }

  /**
   * Requires editorContext to be a DocumentContext; the mode is read back through the general
   * context type.
   */
  @Override
  public void setTagsDisplayMode(int displayMode) {
    ((DocumentContext) editorContext).setDisplayMode(displayMode);
  }

  @Override
  public int getTagsDisplayMode() {
    return editorContext.getDisplayMode();
  }

  /**
   * Tooltip customizers and caret scrolling are not supported; these calls only log an error and
   * return.
   */
  @Override
  public void addTooltipCustomizer(AuthorTooltipCustomizer pageTooltipCustomizer) {
    logger.error("API method 'ro.dalvetec.ecss.webapp.access.WebappAuthorEditorAccess.addTooltipCustomizer(AuthorTooltipCustomizer)' not implemented in webapp.");
  }

  @Override
  public void removeTooltipCustomizer(AuthorTooltipCustomizer pageTooltipCustomizer) {
    logger.error("API method 'ro.dalvetec.ecss.webapp.access.WebappAuthorEditorAccess.removeTooltipCustomizer(AuthorTooltipCustomizer)' not implemented in webapp.");
  }

  @Override
  public void scrollCaretToVisible() {
    logger.error("API method 'ro.dalvetec.ecss.webapp.access.WebappAuthorEditorAccess.scrollCaretToVisible()' not implemented in webapp.");
  }

  @Override
  public WSEditor getParentEditor() {
    // Null until setParentEditorSource is called with a non-null source.
    return parentEditorSource != null ? parentEditorSource.getEditor() : null;
  }

  public void setParentEditorSource(EditorReference parentEditorSource) {
    this.parentEditorSource = parentEditorSource;
  }

  @Override
  public void setReadOnly(ReadOnlyReason reason) {
    // Unlike setEditable(false), this records the reason, which getReadOnlyReason later returns.
    documentModel.setReadOnlyState(true, reason);
  }

  @Override
  public void setReadOnly(String message) {
    // Wraps the text in a ReadOnlyReason.
    setReadOnly(new ReadOnlyReason(message));
  }

  @Override
  public ReadOnlyReason getReadOnlyReason() {
    return documentModel.getCurrentReadOnlyReason();
  }

  /**
   * Applies the groups to the current document, then stores a copy of the titles in the session
   * attribute that getActiveCssGroupsTitles reads.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void changeActiveCssGroups(Set<String> titles) throws IOException {
    ((DocumentContext) editorContext).setActiveCssGroups(titles);
    sessionContext.setAttribute("stylesheet-titles", new ArrayList<>(titles));
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getActiveCssGroupsTitles() {
    // Filters the stored titles for the current document type ID, passing null as the ID when no
    // type information exists.
    return StylesheetLoader.filterTitles((List<String>) sessionContext.getAttribute("stylesheet-titles"),
        getDocumentTypeInformation() != null ? getDocumentTypeInformation().getID() : null);
  }

  /**
   * requestFocus only logs, while hasFocus logs and always reports true.
   */
  @Override
  public void requestFocus() {
    logger.error("API method 'WSEditorPage#requestFocus()' not implemented in webapp.");
  }

  @Override
  public boolean hasFocus() {
    logger.error("API method 'WSEditorPage#hasFocus()' not implemented in webapp.");
    return true;
  }

  @Override
  public String getEncodingForSerialization() {
    // Detected once, lazily, from a fresh serialization of the document, then reused. Only
    // reloadContent replaces the cached value, and only when a reload brings a different encoding.
    if (this.serializationEncoding == null) {
      serializationEncoding = detectEncoding(createContentReader());
    }
    return this.serializationEncoding;
  }

  /**
   * Reads the encoding from the document header using the configured options and returns the Java
   * encoding name. A mapping failure counts as no result, and no result falls back to UTF8. The
   * reader is rewound in every case so callers can read it again from the start.
   */
  private String detectEncoding(NonCloseableReader reader) {
    String javaEncodingFromHeader;
    try {
      javaEncodingFromHeader = EncodingDetector.getInstance().getJavaEncodingFromHeader(reader, encodingHeaderOptions);
    } catch (JavaMappingEncodingException ex) {
      javaEncodingFromHeader = null;
    } finally {
      reader.rewind();
    }
    String encoding = MoreObjects.firstNonNull(javaEncodingFromHeader, ENCODING_UTF8);
    logger.debug("Detected encoding for serialization {} for document {}", encoding, getEditorLocation());
    return encoding;
  }

  /**
   * Not available in Web Author: the word at the caret is found through the JavaScript API.
   */
  @Override
  public int[] getWordAtCaret() {
    throw new UnsupportedOperationException(UNSUPPORTED_API_MESSAGE);
  }

  /**
   * Not available in Web Author: referenced content URLs are built through the JavaScript API.
   */
  @Override
  public URL buildURLForReferencedContent(int offset, boolean internal) {
    throw new UnsupportedOperationException(UNSUPPORTED_API_MESSAGE);
  }

  /**
   * Not available in Web Author: anchors are made through the JavaScript API.
   */
  @Override
  public Anchor createAnchor(int offset) throws BadLocationException {
    throw new UnsupportedOperationException(UNSUPPORTED_API_MESSAGE);
  }

  /**
   * Not available in Web Author: anchors are resolved through the JavaScript API.
   */
  @Override
  public int getOffsetForAnchor(Anchor anchor) throws BadLocationException {
    throw new UnsupportedOperationException(UNSUPPORTED_API_MESSAGE);
  }

  /**
   * Copying only logs an error; nothing is placed anywhere.
   */
  @Override
  public void copy() {
    logger.error("API method 'WSEditorPage#copy()' not implemented in webapp.");
  }
}
