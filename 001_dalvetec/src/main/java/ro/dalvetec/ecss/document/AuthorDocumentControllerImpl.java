package ro.dalvetec.ecss.document;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.CompoundEditSupport;
import ro.dalvetec.ecss.MessageReporter;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.CaretHighlightListener;
import ro.dalvetec.ecss.component.CatalogResolverProvider;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.component.ReferenceExpansionListener;
import ro.dalvetec.ecss.component.ReferenceResolverComponent;
import ro.dalvetec.ecss.component.RenderingInfoChangedListener;
import ro.dalvetec.ecss.component.spellcheck.SpellChecker;
import ro.dalvetec.ecss.css.StyleHolder;
import ro.dalvetec.ecss.dom.AttributeChangeEvent;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.NodeChangeEvent;
import ro.dalvetec.ecss.dom.AuthorEtagManager;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.CommentNode;
import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DocumentChangeListener;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.ElementNode2;
import ro.dalvetec.ecss.dom.NodeStyleHolder;
import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.ecss.dom.wrappers.SerializationInfo.Usage;
import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.AttributeChangedEvent;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentFilter;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentType;
import ro.dalvetec.ecss.extensions.api.AuthorListener;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.AuthorAccessProvider;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaManager;
import ro.dalvetec.ecss.extensions.api.AuthorXPathExpressionBuilder;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.DocumentContentDeletedEvent;
import ro.dalvetec.ecss.extensions.api.DocumentContentInsertedEvent;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.SelectionInterpretationMode;
import ro.dalvetec.ecss.extensions.api.UniqueAttributesProcessor;
import ro.dalvetec.ecss.extensions.api.XPathVersion;
import ro.dalvetec.ecss.extensions.api.content.ClipboardFragmentProcessor;
import ro.dalvetec.ecss.extensions.api.content.OffsetInformation;
import ro.dalvetec.ecss.extensions.api.content.RangeProcessor;
import ro.dalvetec.ecss.extensions.api.content.TextContentIterator;
import ro.dalvetec.ecss.extensions.api.filter.AuthorFilteredContent;
import ro.dalvetec.ecss.extensions.api.filter.AuthorNodesFilter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;
import ro.dalvetec.ecss.extensions.api.webapp.review.ReviewController;
import ro.dalvetec.ecss.highlight.ContentHighlightToggleListener;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.changetracking.TrackedChangeHighlight;
import ro.dalvetec.ecss.highlights.PositionedHighlight;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.strictediting.DescriptionFactory;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.strictediting.ContentDescription;
import ro.dalvetec.ecss.strictediting.StrictEditingContext;
import ro.dalvetec.ecss.strictediting.StrictEditingController;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.bookmarks.MarkNotifier;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;

/**
 * The editing engine of an author document: it inserts, deletes, splits and surrounds nodes and
 * text on the document's content buffer, changes attributes and names, records each change as an
 * undoable edit (grouped by compound edits) and tells the author, document and edit listeners.
 * <p>
 * The content holds the text and, for each node, a start and an end marker character; a node's
 * children sit between its markers. An offset is a place before a character: inserting at an
 * offset puts the new content before the character that was there.
 */
public class AuthorDocumentControllerImpl implements AuthorDocumentController, AuthorEditor, DocumentEdit,
    InternalAuthorDocumentController, ro.dalvetec.ecss.edit.EditController,
    ro.dalvetec.ecss.model.AuthorDocumentModel, XmlDocumentController {
  /** Logger for this class. */
  private static final Logger logger = LoggerFactory.getLogger(AuthorDocumentControllerImpl.class.getName());

  /** The marker character of the node bounds. */
  private static final char MARKER = '\0';

  /** Where the document's URLs are resolved. */
  private UrlProvider urlProvider;

  /** The edit history. */
  private final HistoryManager undoManager = new HistoryManager();

  /** The open compound edits, innermost last. */
  private final List<CompoundEdit> compoundEdits = new ArrayList<>();

  /** The author listeners. */
  private final List<AuthorListener> authorListeners = new CopyOnWriteArrayList<>();

  /** The document listeners. */
  private final List<DocumentChangeListener> documentListeners = new CopyOnWriteArrayList<>();

  /** The listeners told about each recorded edit, undo and redo. */
  private final List<AuthorEditListener> editListeners = new CopyOnWriteArrayList<>();

  /** The persistent highlight listeners. */
  private final List<AuthorPersistentHighlightsListener> highlightListeners = new CopyOnWriteArrayList<>();

  /** The coalesced caret listeners. */
  private final List<CaretHighlightListener> caretListeners = new CopyOnWriteArrayList<>();

  /** The filters of the persistent highlights. */
  private final List<AuthorPersistentHighlightsFilter> highlightFilters = new CopyOnWriteArrayList<>();

  /** The clipboard fragment processors. */
  private final List<ClipboardFragmentProcessor> clipboardFragmentProcessors = new CopyOnWriteArrayList<>();

  /** The processor of the unique attributes (such as IDs) of the copied elements. */
  private UniqueAttributesProcessor uniqueAttributesProcessor;

  /** The editor access given at creation. */
  private Object editorAccess;

  /** Gives the content completion handler. */
  private Supplier<?> contentCompletionSupplier;

  /** Gives the extensions bundle of the document type. */
  private Supplier<ExtensionsBundle> extensionsBundleSupplier;

  /** The provider of the document's content reader, or the document information. */
  private Object contentProvider;

  /** The editor context. */
  private Object editorContext;

  /** Resolves the catalogs. */
  private CatalogResolverProvider catalogResolverProvider;

  /** <code>true</code> when the controller is ready to edit. */
  private boolean ready;

  /** <code>false</code> while the changes are not recorded as tracked changes. */
  protected boolean trackChanges = true;

  /** The filter the edits go through, <code>null</code> for none. */
  private AuthorDocumentFilter documentFilter;

  /** <code>false</code> while the edits are kept out of the undo history. */
  private boolean undoableEditsEnabled = true;

  /** <code>false</code> while the listeners are not told of the content changes. */
  private boolean contentEventsEnabled = true;

  /** The bypass handed to the filter. */
  private final FilterBypass filterBypass = new FilterBypass();

  /** The document type declaration. */
  private AuthorDocumentType doctype;

  /** The edited document. */
  private AuthorDocumentImpl document;

  /** Counts the calls to {@link #disableLayoutUpdate()} not yet matched. */
  private int layoutUpdatesDisabled;

  /**
   * Constructor.
   *
   * @param urlProvider Where the document's URLs are resolved, may be <code>null</code>.
   * @param undoLimit The number of edits kept for undo.
   * @param ready <code>true</code> when the controller is ready to edit.
   */
  public AuthorDocumentControllerImpl(UrlProvider urlProvider, int undoLimit, boolean ready) {
    this.urlProvider = urlProvider;
    this.ready = ready;
    undoManager.setLimit(undoLimit > 0 ? undoLimit : 100);
  }

  /**
   * Constructor.
   *
   * @param urlProvider Where the document's URLs are resolved.
   * @param undoLimit The number of edits kept for undo.
   * @param editorAccess The editor access.
   * @param contentCompletionSupplier Gives the content completion handler.
   * @param extensionsBundleSupplier Gives the extensions bundle.
   * @param contentProvider The provider of the content reader, or the document information.
   * @param ready <code>true</code> when the controller is ready to edit.
   * @param catalogResolverProvider Resolves the catalogs.
   * @param editorContext The editor context.
   */
  public AuthorDocumentControllerImpl(UrlProvider urlProvider, int undoLimit, Object editorAccess,
      Supplier<?> contentCompletionSupplier, Supplier<ExtensionsBundle> extensionsBundleSupplier,
      Object contentProvider, boolean ready, CatalogResolverProvider catalogResolverProvider, Object editorContext) {
    this(urlProvider, undoLimit, ready);
    this.editorAccess = editorAccess;
    this.contentCompletionSupplier = contentCompletionSupplier;
    this.extensionsBundleSupplier = extensionsBundleSupplier;
    this.contentProvider = contentProvider;
    this.catalogResolverProvider = catalogResolverProvider;
    this.editorContext = editorContext;
  }

  // ---------------------------------------------------------------- listeners

  @Override
  public void addAuthorListener(AuthorListener l) {
    if (l != null && !authorListeners.contains(l)) {
      authorListeners.add(l);
    }
  }

  @Override
  public void removeAuthorListener(AuthorListener l) {
    authorListeners.remove(l);
  }

  /**
   * @param listener A document listener.
   */
  public void addDocumentChangeListener(DocumentChangeListener listener) {
    if (listener != null && !documentListeners.contains(listener)) {
      documentListeners.add(listener);
    }
  }

  /**
   * @param listener A document listener, added if it is one.
   */
  @Override
  public void addDocumentListener(Object listener) {
    if (listener instanceof DocumentChangeListener) {
      addDocumentChangeListener((DocumentChangeListener) listener);
    }
  }

  /**
   * @param listener A document listener.
   */
  public void removeDocumentListener(DocumentChangeListener listener) {
    documentListeners.remove(listener);
  }

  /**
   * @param listener Told about each recorded edit and each undo and redo.
   */
  public void addEditListener(AuthorEditListener listener) {
    if (listener != null && !editListeners.contains(listener)) {
      editListeners.add(listener);
    }
  }

  /**
   * @param listener An edit listener.
   */
  public void removeEditListener(AuthorEditListener listener) {
    editListeners.remove(listener);
  }

  @Override
  public void addAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener l) {
    if (l != null && !highlightListeners.contains(l)) {
      highlightListeners.add(l);
    }
  }

  @Override
  public void removeAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener l) {
    highlightListeners.remove(l);
  }

  @Override
  public void addPersistentHighlightsFilter(AuthorPersistentHighlightsFilter highlightFilter) {
    highlightFilters.add(highlightFilter);
    getLayoutContext().applyFilter(highlightFilter);
  }

  @Override
  public void addCoalescedCaretListener(CaretHighlightListener listener) {
    if (listener != null && !caretListeners.contains(listener)) {
      caretListeners.add(listener);
    }
  }

  /**
   * Adds a listener told when the caret moves, as {@link #addCoalescedCaretListener}.
   *
   * @param listener The caret listener.
   */
  public void addCaretListener(CaretHighlightListener listener) {
    addCoalescedCaretListener(listener);
  }

  @Override
  public void removeCoalescedCaretListener(CaretHighlightListener listener) {
    caretListeners.remove(listener);
  }

  /**
   * The spell checker listens to the document changes like the document listeners.
   */
  @Override
  public void addInternalDocumentListener(SpellChecker spellChecker) {
    addDocumentListener(spellChecker);
  }

  @Override
  public void addClipboardFragmentProcessor(ClipboardFragmentProcessor clipboardFragmentProcessor) {
    clipboardFragmentProcessors.add(clipboardFragmentProcessor);
  }

  @Override
  public void removeClipboardFragmentProcessor(ClipboardFragmentProcessor clipboardFragmentProcessor) {
    clipboardFragmentProcessors.remove(clipboardFragmentProcessor);
  }

  /**
   * @return The clipboard fragment processors, in the order they were added.
   */
  public List<ClipboardFragmentProcessor> getClipboardFragmentProcessors() {
    return Collections.unmodifiableList(clipboardFragmentProcessors);
  }

  @Override
  public void addUniqueAttributesProcessor(UniqueAttributesProcessor uniqueAttributesProcessor) {
    this.uniqueAttributesProcessor = uniqueAttributesProcessor;
  }

  @Override
  public UniqueAttributesProcessor getUniqueAttributesProcessor() {
    return uniqueAttributesProcessor;
  }

  @Override
  public void removeUniqueAttributesProcessor(UniqueAttributesProcessor uniqueAttributesProcessor) {
    if (this.uniqueAttributesProcessor == uniqueAttributesProcessor) {
      this.uniqueAttributesProcessor = null;
    }
  }

  // ---------------------------------------------------------------- the document

  /**
   * Sets the edited document; the edit history is cleared and the listeners are told.
   *
   * @param newDocument The document.
   */
  public void setDocument(AuthorDocumentImpl newDocument) {
    AuthorDocumentImpl old = this.document;
    this.document = newDocument;
    undoManager.discardAllEdits();
    compoundEdits.clear();
    for (AuthorListener l : authorListeners) {
      l.documentChanged(old, newDocument);
    }
    for (DocumentChangeListener l : documentListeners) {
      l.documentChanged(old, newDocument);
    }
  }

  /**
   * @param newDocument The document.
   * @param keepHistory <code>true</code> to keep the edit history.
   */
  public void setDocument(AuthorDocumentImpl newDocument, boolean keepHistory) {
    if (keepHistory) {
      AuthorDocumentImpl old = this.document;
      this.document = newDocument;
      for (DocumentChangeListener l : documentListeners) {
        l.documentChanged(old, newDocument);
      }
    } else {
      setDocument(newDocument);
    }
  }

  /**
   * Sets the document and expands its references.
   *
   * @param newDocument The document.
   * @param expandReferences <code>true</code> to expand the references.
   */
  public void initializeDocument(AuthorDocumentImpl newDocument, boolean expandReferences) {
    setDocument(newDocument);
    if (expandReferences) {
      expandReferences(newDocument, false);
    }
    ready = true;
  }

  /**
   * Sets a document that was built again (after a reload or a style change).
   *
   * @param newDocument The document.
   * @param expandReferences <code>true</code> to expand the references.
   */
  public void updateDocument(AuthorDocumentImpl newDocument, boolean expandReferences) {
    initializeDocument(newDocument, expandReferences);
  }

  /**
   * Expands the references of the document with the reference expander (or, without one, the
   * reference expansion listener), when there is one, and tells the document listeners.
   *
   * @param doc The document.
   * @param forced <code>true</code> to expand them again.
   */
  public void expandReferences(AuthorDocumentImpl doc, boolean forced) {
    ReferenceExpansionListener expander = referenceExpander != null ? referenceExpander : referenceExpansionListener;
    if (expander != null && doc != null) {
      if (forced) {
        expander.removeReferences(doc, false, null);
      }
      expander.expandReferences(doc, doc.getStylesManager(), null, false, true);
      fireDocumentLoaded(doc, forced);
    }
  }

  /**
   * Tells the document listeners that the document was loaded again.
   */
  public void fireDocumentLoaded(AuthorDocumentImpl doc, boolean forced) {
    for (DocumentChangeListener l : documentListeners) {
      l.documentChanged(doc, doc);
    }
  }

  /** @return The edited document. */
  @Override
  public AuthorDocumentImpl getDocument() {
    return document;
  }

  /** @return The edited document. */
  public AuthorDocumentImpl getAuthorDocument() {
    return document;
  }

  /** @return The edited document. */
  @Override
  public AuthorDocumentImpl getDocumentImpl() {
    return document;
  }

  /** @return The edited document. */
  public AuthorDocumentImpl getDocumentModel() {
    return document;
  }

  /** @return The edited document. */
  public AuthorDocumentImpl getAuthorDocumentImpl() {
    return document;
  }

  /** @return The edited document. */
  public AuthorDocumentImpl getEditingContext() {
    return document;
  }

  @Override
  public AuthorDocumentImpl getAuthorDocumentNode() {
    return document;
  }

  /** @return The root element of the document. */
  public AuthorNode getDocumentRoot() {
    return document != null ? document.getRootElement() : null;
  }

  /** @return The content buffer of the document. */
  public Content getDocumentContent() {
    return document != null ? document.getContent() : null;
  }

  /** @return This controller, the document controller of its own document. */
  public AuthorDocumentController getDocumentController() {
    return this;
  }

  /** @return The change tracking and comments context of the document, made when first asked. */
  @Override
  public LayoutContext getLayoutContext() {
    if (layoutContext == null) {
      // The highlights are those of the document.
      layoutContext = document != null ? document.getHighlightManager() : new LayoutContext();
      // The changes of the highlights reach the highlight listeners.
      layoutContext.recordEdit(this);
    }
    return layoutContext;
  }

  /** <code>true</code> to take every highlight as visible, whatever the display of its node. */
  private boolean visibilityIgnored;

  /**
   * @param visibilityIgnored <code>true</code> to take every highlight as visible, whatever the
   * display of its node.
   */
  public void setVisibilityIgnored(boolean visibilityIgnored) {
    this.visibilityIgnored = visibilityIgnored;
  }

  /**
   * @see ro.dalvetec.ecss.document.DocumentEdit#isVisibilityIgnored()
   */
  @Override
  public boolean isVisibilityIgnored() {
    return visibilityIgnored;
  }

  /**
   * Tells the highlight listeners.
   *
   * @see ro.dalvetec.ecss.document.DocumentHighlightListener#highlightAdded(CommentHighlight)
   */
  @Override
  public void highlightAdded(ro.dalvetec.ecss.highlights.CommentHighlight highlight) {
    for (AuthorPersistentHighlightsListener l : highlightListeners) {
      l.highlightAdded(highlight);
    }
  }

  /**
   * Tells the highlight listeners.
   *
   * @see ro.dalvetec.ecss.document.DocumentHighlightListener#highlightMoved(Range, int, int)
   */
  @Override
  public void highlightMoved(Range range, int oldStart, int oldEnd) {
    highlightUpdated(range);
  }

  /**
   * Tells the highlight listeners.
   *
   * @see ro.dalvetec.ecss.document.DocumentHighlightListener#highlightRemoved(Range)
   */
  @Override
  public void highlightRemoved(Range range) {
    for (AuthorPersistentHighlightsListener l : highlightListeners) {
      l.highlightRemoved(range);
    }
  }

  /**
   * Tells the highlight listeners.
   *
   * @see ro.dalvetec.ecss.document.DocumentHighlightListener#highlightUpdated(Range)
   */
  @Override
  public void highlightUpdated(Range range) {
    for (AuthorPersistentHighlightsListener l : highlightListeners) {
      l.highlightUpdated(range);
    }
  }

  /**
   * Tells the highlight listeners.
   *
   * @see ro.dalvetec.ecss.document.DocumentHighlightListener#highlightsRemoved(List)
   */
  @Override
  public void highlightsRemoved(List<Range> ranges) {
    for (Range range : ranges) {
      highlightRemoved(range);
    }
    for (AuthorPersistentHighlightsListener l : highlightListeners) {
      l.highlightsChanged();
    }
  }

  /** @return The change tracking and comments context of the document. */
  public LayoutContext getChangeTrackingSettings() {
    return getLayoutContext();
  }

  /** The change tracking and comments context. */
  private LayoutContext layoutContext;

  /**
   * @param layoutContext The change tracking and comments context.
   */
  public void setLayoutContext(LayoutContext layoutContext) {
    this.layoutContext = layoutContext;
  }

  // ---------------------------------------------------------------- structure

  /**
   * @param node A node.
   * @return Its container children, in document order.
   */
  private static List<ContainerNode> kids(AuthorNode node) {
    List<ContainerNode> kids = new ArrayList<>();
    if (node instanceof ContainerNode) {
      for (Object child : ((ContainerNode) node).getContentNodes()) {
        if (child instanceof ContainerNode) {
          kids.add((ContainerNode) child);
        }
      }
    }
    return kids;
  }

  /**
   * @return The first offset inside the document.
   */
  private int documentStart() {
    return document.getStartOffset() >= 0 ? document.getStartOffset() + 1 : 0;
  }

  /**
   * @return The last offset inside the document (the offset of its end marker).
   */
  private int documentEnd() {
    return document.getEndOffset() >= 0 ? document.getEndOffset() : document.getContent().getLength();
  }

  /**
   * @param offset An offset.
   * @return The deepest node whose content holds the offset (after its start marker and up to its
   *         end marker, so that an insertion at the offset goes into it).
   */
  private ContainerNode nodeAt(int offset) {
    ContainerNode node = document;
    boolean descended = true;
    while (descended) {
      descended = false;
      for (ContainerNode child : kids(node)) {
        if (child.getStartOffset() < offset && offset <= child.getEndOffset()) {
          node = child;
          descended = true;
          break;
        }
      }
    }
    return node;
  }

  /**
   * @param offset An offset.
   * @throws BadLocationException When the offset is outside the document.
   */
  private void checkOffset(int offset) throws BadLocationException {
    if (document == null || offset < documentStart() || offset > documentEnd()) {
      throw new BadLocationException("Offset outside the document: " + offset, offset);
    }
  }

  @Override
  public ContainerNode getNodeAtOffset(int offset) throws BadLocationException {
    checkOffset(offset);
    return nodeAt(offset);
  }

  /**
   * @param offset An offset.
   * @return The deepest node whose content holds the offset, <code>null</code> outside the document.
   */
  @Override
  public ContainerNode getNodeAt(int offset) {
    return document != null && offset >= documentStart() && offset <= documentEnd() ? nodeAt(offset) : null;
  }

  /**
   * @param offset An offset.
   * @return The deepest node whose content holds the offset.
   */
  public ContainerNode getContainerNodeAtOffset(int offset) {
    return getNodeAt(offset);
  }

  /**
   * @param offset An offset.
   * @return Where the offset falls: its node and its place in it.
   * @throws BadLocationException When the offset is outside the document.
   */
  @Override
  public AuthorNodeRef getNodeRefAt(int offset) throws BadLocationException {
    return AuthorReferenceUtil.getNodeRefAt(document, offset);
  }

  /**
   * @param offset An offset.
   * @return Where the offset falls: its node and its place in it.
   * @throws BadLocationException When the offset is outside the document.
   */
  public AuthorNodeRef getNodeRefAtOffset(int offset) throws BadLocationException {
    return getNodeRefAt(offset);
  }

  @Override
  public OffsetInformation getContentInformationAtOffset(int offset) throws BadLocationException {
    if (document == null || offset < 0 || offset >= document.getContent().getLength()) {
      throw new BadLocationException("Offset outside the document: " + offset, offset);
    }
    ContainerNode node = nodeAt(offset);
    if (node.getEndOffset() == offset) {
      return new OffsetInformation(OffsetInformation.ON_END_MARKER, node, node);
    }
    for (ContainerNode child : kids(node)) {
      if (child.getStartOffset() == offset) {
        return new OffsetInformation(OffsetInformation.ON_START_MARKER, child, node);
      }
    }
    if (node == document && offset == document.getStartOffset()) {
      return new OffsetInformation(OffsetInformation.ON_START_MARKER, node, node);
    }
    return new OffsetInformation(OffsetInformation.IN_CONTENT, null, node);
  }

  /**
   * @param start A start offset.
   * @param end An end offset, inclusive.
   * @return The deepest node whose content holds the whole range, markers of the range included.
   */
  private ContainerNode commonContainer(int start, int end) {
    ContainerNode node = document;
    boolean descended = true;
    while (descended) {
      descended = false;
      for (ContainerNode child : kids(node)) {
        if (child.getStartOffset() < start && end < child.getEndOffset()) {
          node = child;
          descended = true;
          break;
        }
      }
    }
    return node;
  }

  @Override
  public AuthorNode getCommonParentNode(AuthorDocument authorDocument, int startOffset, int endOffset)
      throws BadLocationException {
    checkOffset(startOffset);
    checkOffset(endOffset);
    return commonContainer(startOffset, endOffset);
  }

  @Override
  public List<AuthorNode> getNodesToSelect(int startOffset, int endOffset) throws BadLocationException {
    checkOffset(startOffset);
    List<AuthorNode> path = new ArrayList<>();
    for (AuthorNode n = commonContainer(startOffset, Math.max(startOffset, endOffset - 1)); n != null; n = n.getParent()) {
      path.add(0, n);
    }
    return path;
  }

  @Override
  public AuthorNode getCommonAncestor(AuthorNode... nodes) {
    if (nodes == null || nodes.length == 0) {
      return null;
    }
    AuthorNode common = nodes[0];
    for (int i = 1; i < nodes.length && common != null; i++) {
      AuthorNode n = nodes[i];
      while (common != null && n != common && !n.isDescendentOf(common)) {
        common = common.getParent();
      }
    }
    return common;
  }

  @Override
  public AuthorNode getStrictCommonAncestor(AuthorNode[] authorNodes) {
    AuthorNode common = getCommonAncestor(authorNodes);
    if (common != null) {
      for (AuthorNode n : authorNodes) {
        if (n == common) {
          return common.getParent();
        }
      }
    }
    return common;
  }

  /**
   * @param start A start offset.
   * @param end An end offset, inclusive.
   * @param strict <code>true</code> to find only a node whose markers are both in the range.
   * @return The largest node fully in the range, <code>null</code> if there is none.
   */
  public AuthorNode findFullySelectedNode(int start, int end, boolean strict) {
    ContainerNode parent = commonContainer(start, end);
    for (ContainerNode child : kids(parent)) {
      if (child.getStartOffset() >= start && child.getEndOffset() <= end) {
        return child;
      }
    }
    return null;
  }

  /**
   * @param start The start of the selection.
   * @param end The end of the selection, exclusive.
   * @param hasSelection <code>true</code> when something is selected.
   * @return The node the selection covers exactly, markers included; <code>null</code> when
   * there is none or nothing is selected.
   */
  public ContainerNode getFullySelectedNode(int start, int end, boolean hasSelection) {
    AuthorNode node = hasSelection ? findFullySelectedNode(start, end - 1, true) : null;
    return node instanceof ContainerNode && node.getStartOffset() == start
        && node.getEndOffset() == end - 1 ? (ContainerNode) node : null;
  }

  /**
   * @param node A node.
   * @param offset An offset.
   * @param strict <code>true</code> to find only a node that starts at the offset.
   * @return The child of the node that starts at the offset, <code>null</code> if there is none.
   */
  public ContainerNode getFullySelectedNode(AuthorNode node, int offset, boolean strict) {
    for (ContainerNode child : kids(node)) {
      if (child.getStartOffset() == offset) {
        return child;
      }
    }
    return null;
  }

  @Override
  public Position createPositionInContent(int offset) throws BadLocationException {
    return document.getContent().createPosition(offset);
  }

  @Override
  public void getChars(int offset, int length, Segment txt) throws BadLocationException {
    document.getContent().getChars(offset, length, txt);
  }

  /**
   * @return The document content, markers included, as characters.
   */
  @Override
  public CharSequence getContentCharSequence() {
    final Content content = document.getContent();
    return new CharSequence() {
      @Override
      public int length() {
        return content.getLength();
      }

      @Override
      public char charAt(int index) {
        try {
          return content.getString(index, 1).charAt(0);
        } catch (BadLocationException e) {
          throw new IndexOutOfBoundsException(e.getMessage());
        }
      }

      @Override
      public CharSequence subSequence(int start, int end) {
        try {
          return content.getString(start, end - start);
        } catch (BadLocationException e) {
          throw new IndexOutOfBoundsException(e.getMessage());
        }
      }

      @Override
      public String toString() {
        return subSequence(0, length()).toString();
      }
    };
  }

  /**
   * The text between the offsets, without the node markers.
   *
   * @param startOffset The start offset.
   * @param endOffset The end offset, exclusive.
   */
  @Override
  public String getText(int startOffset, int endOffset) throws BadLocationException {
    return document.getContent().getString(startOffset, endOffset - startOffset).replace("\0", "");
  }

  /**
   * The text between the offsets, without the node markers.
   *
   * @param startOffset The start offset.
   * @param endOffset The end offset, inclusive.
   */
  @Override
  public String getTextContent(int startOffset, int endOffset) throws BadLocationException {
    return getText(startOffset, endOffset + 1);
  }

  @Override
  public String getFilteredText(int startOffset, int endOffset) throws BadLocationException {
    return getText(startOffset, endOffset);
  }

  @Override
  public int getTextContentLength() throws BadLocationException {
    return document.getTextContent().length();
  }

  @Override
  public TextContentIterator getTextContentIterator(int startOffset, int endOffset) {
    // The iterator offers no members of its own.
    return new TextContentIterator() {
    };
  }

  /**
   * @param offset An offset in a word.
   * @return The start and end (exclusive) of the word at the offset, <code>null</code> if there is
   *         no word there.
   */
  public int[] getWordAtOffset(int offset) {
    CharSequence chars = getContentCharSequence();
    if (offset < 0 || offset > chars.length()) {
      return null;
    }
    int start = offset;
    while (start > 0 && Character.isLetterOrDigit(chars.charAt(start - 1))) {
      start--;
    }
    int end = offset;
    while (end < chars.length() && Character.isLetterOrDigit(chars.charAt(end))) {
      end++;
    }
    return start < end ? new int[] {start, end} : null;
  }

  /**
   * @param startOffset A start offset.
   * @param endOffset An end offset, inclusive.
   * @return The start offset moved out of the nodes that are only partly in the range.
   */
  public int balanceStartOffset(int startOffset, int endOffset) {
    ContainerNode common = commonContainer(startOffset, endOffset);
    for (ContainerNode child : kids(common)) {
      if (child.getStartOffset() < startOffset && startOffset <= child.getEndOffset()) {
        return child.getStartOffset();
      }
    }
    return startOffset;
  }

  @Override
  public int adjustStartOffset(int startOffset, int endOffset) {
    return balanceStartOffset(startOffset, endOffset);
  }

  @Override
  public int adjustEndOffset(int endOffset, int startOffset) {
    return balanceEndOffset(endOffset, startOffset);
  }

  /**
   * @param endOffset An end offset, inclusive.
   * @param startOffset A start offset.
   * @return The end offset moved out of the nodes that are only partly in the range.
   */
  public int balanceEndOffset(int endOffset, int startOffset) {
    ContainerNode common = commonContainer(startOffset, endOffset);
    for (ContainerNode child : kids(common)) {
      if (child.getStartOffset() <= endOffset && endOffset < child.getEndOffset()) {
        return child.getEndOffset();
      }
    }
    return endOffset;
  }

  @Override
  public boolean inInlineContext(int caretOffset) throws BadLocationException, AuthorOperationException {
    AuthorNode node = getNodeAtOffset(caretOffset);
    // Text around the caret in the node means mixed, inline, content.
    String raw = ((ContainerNode) node).getRawText();
    return raw.replace("\0", "").trim().length() > 0;
  }

  @Override
  public boolean isEditable(AuthorNode node) {
    return !readOnly && (!(node instanceof ContainerNode) || AuthorReferenceUtil.isEditable(
        node instanceof ro.dalvetec.ecss.extensions.api.node.AuthorParentNode
            ? (ro.dalvetec.ecss.extensions.api.node.AuthorParentNode) node : null, true));
  }

  // ---------------------------------------------------------------- fragments

  @Override
  public AuthorDocumentFragment createDocumentFragment(int startOffset, int endOffset)
      throws BadLocationException {
    return createDocumentFragment(startOffset, endOffset, false);
  }

  /**
   * Copies the content between the offsets (the end included) in a fragment. The nodes fully in
   * the range are copied whole; a node only partly in it is copied with the part in the range when
   * <code>createNodeFragment</code> is <code>false</code>, else only its part's content is copied.
   */
  @Override
  public AuthorDocumentFragment createDocumentFragment(int startOffset, int endOffset,
      boolean createNodeFragment) throws BadLocationException {
    checkOffset(startOffset);
    if (endOffset < startOffset) {
      return new AuthorDocumentFragment(new ContentBuffer(), new ArrayList<AuthorNode>(), startOffset, endOffset);
    }
    checkOffset(endOffset);
    ContentBuffer target = new ContentBuffer();
    List<AuthorNode> nodes = new ArrayList<>();
    copyInterior(commonContainer(startOffset, endOffset), startOffset, endOffset, target, nodes, !createNodeFragment);
    return new AuthorDocumentFragment(target, nodes, startOffset, endOffset);
  }

  /**
   * Copies a node in a fragment: whole, or (<code>copyContent</code> <code>false</code>) only the
   * node itself, its name and attributes, with no content.
   */
  @Override
  public AuthorDocumentFragment createDocumentFragment(AuthorNode authorNode, boolean copyContent)
      throws BadLocationException {
    if (copyContent || !(authorNode instanceof ContainerNode)) {
      return createDocumentFragment(authorNode.getStartOffset(), authorNode.getEndOffset(), true);
    }
    ContentBuffer target = new ContentBuffer();
    target.insertChars(0, new char[] {MARKER, MARKER}, 0, 2);
    ContainerNode copy = ((ContainerNode) authorNode).copy();
    copy.setState(ContainerNode.MODE_NONE);
    copy.initPositions(target, 0, 1);
    List<AuthorNode> nodes = new ArrayList<>();
    nodes.add(copy);
    return new AuthorDocumentFragment(target, nodes, authorNode.getStartOffset(), authorNode.getEndOffset());
  }

  /**
   * Copies the part of a node's content in a range.
   *
   * @param parent The node.
   * @param start The start of the range.
   * @param end The end of the range, inclusive.
   * @param target Where the characters are appended.
   * @param out Where the copied nodes are added.
   * @param keepPartial <code>true</code> to copy the nodes only partly in the range with their part,
   *          <code>false</code> to copy only the content of their part.
   */
  private void copyInterior(ContainerNode parent, int start, int end, ContentBuffer target,
      List<AuthorNode> out, boolean keepPartial) throws BadLocationException {
    int from = Math.max(start, parent.getStartOffset() + 1);
    int to = Math.min(end, parent.getEndOffset() - 1);
    if (parent == document && document.getStartOffset() < 0) {
      from = Math.max(start, 0);
      to = Math.min(end, document.getContent().getLength() - 1);
    }
    int pos = from;
    for (ContainerNode child : kids(parent)) {
      if (child.getEndOffset() < from || child.getStartOffset() > to
          || (from <= child.getStartOffset() && child.getEndOffset() <= to)) {
        continue;
      }
      if (pos <= child.getStartOffset() - 1) {
        copyRun(parent, pos, child.getStartOffset() - 1, target, out);
      }
      if (keepPartial) {
        ContainerNode copy = child.copy();
        copy.setState(ContainerNode.MODE_NONE);
        int mark = target.getLength();
        target.insertChars(mark, new char[] {MARKER}, 0, 1);
        List<AuthorNode> sub = new ArrayList<>();
        copyInterior(child, start, end, target, sub, true);
        target.insertChars(target.getLength(), new char[] {MARKER}, 0, 1);
        copy.initPositions(target, mark, target.getLength() - 1);
        for (AuthorNode n : sub) {
          copy.appendChild((ContainerNode) n);
        }
        out.add(copy);
      } else {
        copyInterior(child, start, end, target, out, false);
      }
      pos = child.getEndOffset() + 1;
    }
    if (pos <= to) {
      copyRun(parent, pos, to, target, out);
    }
  }

  /**
   * Copies a range whose nodes are all fully in it.
   */
  private void copyRun(AuthorNode parent, int from, int to, ContentBuffer target, List<AuthorNode> out)
      throws BadLocationException {
    int targetStart = target.getLength();
    String chars = document.getContent().getString(from, to - from + 1);
    target.insertChars(targetStart, chars.toCharArray(), 0, chars.length());
    for (ContainerNode child : kids(parent)) {
      if (child.getStartOffset() >= from && child.getEndOffset() <= to) {
        out.add(child.cloneNode(target, targetStart - from, false, null, false));
      }
    }
  }

  @Override
  public AuthorDocumentFragment createNewDocumentTextFragment(String text) throws AuthorOperationException {
    ContentBuffer content = new ContentBuffer();
    try {
      content.insertChars(0, text.toCharArray(), 0, text.length());
    } catch (BadLocationException e) {
      throw new AuthorOperationException(e.getMessage(), e);
    }
    return new AuthorDocumentFragment(content, new ArrayList<AuthorNode>(), 0, 0);
  }

  /**
   * Parses an XML snippet in a fragment. The namespace prefixes declared around the offset stay
   * declared there, so the snippet may use them.
   */
  @Override
  public AuthorDocumentFragment createNewDocumentFragmentInContext(String xmlSnippet, int offset)
      throws AuthorOperationException {
    return parseFragment(xmlSnippet);
  }

  @Override
  public AuthorDocumentFragment[] createNewDocumentFragmentsInContext(String[] xmlFragments, int[] offsets)
      throws AuthorOperationException {
    AuthorDocumentFragment[] fragments = new AuthorDocumentFragment[xmlFragments.length];
    for (int i = 0; i < xmlFragments.length; i++) {
      fragments[i] = createNewDocumentFragmentInContext(xmlFragments[i], offsets[i]);
    }
    return fragments;
  }

  /**
   * @param text An XML snippet.
   * @param offset Where it would be inserted.
   * @return The fragment parsed from the snippet.
   */
  public AuthorDocumentFragment createFragmentInContext(String text, int offset) {
    try {
      return createNewDocumentFragmentInContext(text, offset);
    } catch (AuthorOperationException e) {
      logger.warn(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Parses an XML snippet (elements, text, comments and processing instructions, any number of
   * them at the top) into a fragment.
   *
   * @param xml The snippet.
   * @return The fragment.
   * @throws AuthorOperationException When the snippet is not well-formed.
   */
  public static AuthorDocumentFragment parseFragment(String xml) throws AuthorOperationException {
    final ContentBuffer target = new ContentBuffer();
    final List<AuthorNode> top = new ArrayList<>();
    DefaultHandler2 handler = new DefaultHandler2() {
      /** The open elements (the wrapper first) and their start offsets. */
      private final List<ElementNode> open = new ArrayList<>();
      private final List<Integer> starts = new ArrayList<>();

      private void append(String s) throws SAXException {
        try {
          target.insertChars(target.getLength(), s.toCharArray(), 0, s.length());
        } catch (BadLocationException e) {
          throw new SAXException(e);
        }
      }

      private void add(ContainerNode node) {
        if (open.size() > 1) {
          open.get(open.size() - 1).appendChild(node);
        } else {
          top.add(node);
        }
      }

      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        ElementNode element = new ElementNode(qName, BasicXmlUtil.getLocalName(qName));
        for (int i = 0; i < atts.getLength(); i++) {
          element.setAttribute(atts.getQName(i), new AttrValue(atts.getValue(i)));
        }
        starts.add(target.getLength());
        open.add(element);
        if (open.size() > 1) {
          append(String.valueOf(MARKER));
        }
      }

      @Override
      public void endElement(String uri, String localName, String qName) throws SAXException {
        ElementNode element = open.remove(open.size() - 1);
        int start = starts.remove(starts.size() - 1);
        if (!open.isEmpty()) {
          append(String.valueOf(MARKER));
          try {
            element.initPositions(target, start, target.getLength() - 1);
          } catch (BadLocationException e) {
            throw new SAXException(e);
          }
          add(element);
        }
      }

      @Override
      public void characters(char[] ch, int start, int length) throws SAXException {
        append(new String(ch, start, length));
      }

      @Override
      public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        characters(ch, start, length);
      }

      private void addMarked(ContainerNode node, String text) throws SAXException {
        int start = target.getLength();
        append(MARKER + text + MARKER);
        try {
          node.initPositions(target, start, target.getLength() - 1);
        } catch (BadLocationException e) {
          throw new SAXException(e);
        }
        add(node);
      }

      @Override
      public void comment(char[] ch, int start, int length) throws SAXException {
        if (!open.isEmpty()) {
          addMarked(new CommentNode(), new String(ch, start, length));
        }
      }

      @Override
      public void processingInstruction(String piTarget, String data) throws SAXException {
        addMarked(new ProcessingInstructionNode(), data == null || data.isEmpty() ? piTarget : piTarget + " " + data);
      }
    };
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(false);
      SAXParser parser = factory.newSAXParser();
      parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
      parser.parse(new InputSource(new StringReader("<fragment-wrapper>" + xml + "</fragment-wrapper>")), handler);
    } catch (SAXException e) {
      throw new AuthorOperationException("The XML fragment is not well-formed: " + e.getMessage(), e);
    } catch (Exception e) {
      throw new AuthorOperationException(e.getMessage(), e);
    }
    return new AuthorDocumentFragment(target, top, 0, 0);
  }

  @Override
  public String serializeFragmentToXML(AuthorDocumentFragment fragment) throws BadLocationException {
    StringBuilder sb = new StringBuilder();
    Content content = fragment.getContent();
    List<ContainerNode> nodes = new ArrayList<>();
    for (AuthorNode node : fragment.getContentNodes()) {
      if (node instanceof ContainerNode) {
        nodes.add((ContainerNode) node);
      }
    }
    serialize(content, nodes, 0, content.getLength() - 1, sb);
    return sb.toString();
  }

  /**
   * @param fragment A fragment.
   * @param formatted Unused: the fragment is written as it is.
   * @return The fragment as XML.
   * @throws BadLocationException When the fragment's content cannot be read.
   */
  public String getFragmentAsString(AuthorDocumentFragment fragment, boolean formatted)
      throws BadLocationException {
    return serializeFragmentToXML(fragment);
  }

  /**
   * Writes the content between the offsets (the end included) with its nodes as XML.
   *
   * @param content The content.
   * @param nodes The nodes in the range, in document order.
   * @param from The first offset.
   * @param to The last offset.
   * @param sb Receives the XML.
   * @throws BadLocationException When an offset is not in the content.
   */
  public static void serialize(Content content, List<ContainerNode> nodes, int from, int to, StringBuilder sb)
      throws BadLocationException {
    serialize(content, nodes, from, to, sb, null);
  }

  /**
   * Writes the content between the offsets (the end included) with its nodes as XML, with the
   * markers of the tracked changes.
   *
   * @param content The content.
   * @param nodes The nodes in the range, in document order.
   * @param from The first offset.
   * @param to The last offset.
   * @param sb Receives the XML.
   * @param markers The markers of the tracked changes, <code>null</code> for none.
   * @throws BadLocationException When an offset is not in the content.
   */
  public static void serialize(Content content, List<ContainerNode> nodes, int from, int to, StringBuilder sb,
      ro.dalvetec.ecss.dom.builder.TrackedChangeMarkers markers) throws BadLocationException {
    int pos = from;
    for (ContainerNode node : nodes) {
      if (node.getStartOffset() > pos) {
        appendText(content, pos, node.getStartOffset(), sb, markers);
      }
      if (markers != null) {
        markers.writeBefore(node.getStartOffset(), sb);
        if (markers.isDeleted(node.getStartOffset()) && markers.isDeleted(node.getEndOffset())) {
          pos = node.getEndOffset() + 1;
          continue;
        }
      }
      // A comment or processing instruction read from the text keeps its text in the node.
      String inner = node instanceof ro.dalvetec.ecss.dom.StaticContentNode
          && ((ro.dalvetec.ecss.dom.StaticContentNode) node).hasStaticContent() ? node.getContentText()
          : node.getEndOffset() - node.getStartOffset() > 1
          ? content.getString(node.getStartOffset() + 1, node.getEndOffset() - node.getStartOffset() - 1) : "";
      switch (node.getType()) {
        case AuthorNode.NODE_TYPE_ELEMENT:
          ElementNode element = (ElementNode) node;
          sb.append('<').append(element.getName());
          for (int i = 0; i < element.getAttributesCount(); i++) {
            String name = element.getAttributeAtIndex(i);
            AttrValue value = element.getAttribute(name);
            if (value != null && value.isSpecified()) {
              sb.append(' ').append(name).append("=\"");
              appendEscaped(value.getValue(), sb, true);
              sb.append('"');
            }
          }
          if (node.getEndOffset() == node.getStartOffset() + 1) {
            sb.append("/>");
          } else {
            sb.append('>');
            serialize(content, kids(node), node.getStartOffset() + 1, node.getEndOffset() - 1, sb, markers);
            sb.append("</").append(element.getName()).append('>');
          }
          break;
        case AuthorNode.NODE_TYPE_COMMENT:
          sb.append("<!--").append(inner.replace("\0", "")).append("-->");
          break;
        case AuthorNode.NODE_TYPE_PI:
          sb.append("<?").append(inner.replace("\0", "")).append("?>");
          break;
        default:
          serialize(content, kids(node), node.getStartOffset() + 1, node.getEndOffset() - 1, sb, markers);
          break;
      }
      if (markers != null) {
        markers.writeAfter(node.getEndOffset(), sb);
      }
      pos = node.getEndOffset() + 1;
    }
    if (pos <= to) {
      appendText(content, pos, to + 1, sb, markers);
    }
  }

  /**
   * Appends the text between two offsets escaped for XML, with the markers of the tracked changes
   * in it: deleted text is left to its marker.
   *
   * @param end The offset after the text.
   */
  private static void appendText(Content content, int start, int end, StringBuilder sb,
      ro.dalvetec.ecss.dom.builder.TrackedChangeMarkers markers) throws BadLocationException {
    String text = content.getString(start, end - start);
    if (markers == null) {
      appendEscaped(text, sb, false);
      return;
    }
    for (int i = 0; i < text.length(); i++) {
      markers.writeBefore(start + i, sb);
      if (!markers.isDeleted(start + i)) {
        appendEscaped(text.substring(i, i + 1), sb, false);
      }
      markers.writeAfter(start + i, sb);
    }
  }

  /**
   * Appends text escaped for XML, markers left out.
   */
  private static void appendEscaped(String text, StringBuilder sb, boolean attribute) {
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case MARKER:
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '&':
          sb.append("&amp;");
          break;
        case '"':
          sb.append(attribute ? "&quot;" : "\"");
          break;
        default:
          sb.append(c);
          break;
      }
    }
  }

  @Override
  public AuthorDocumentFragment unwrapDocumentFragment(AuthorDocumentFragment fragment) throws BadLocationException {
    List<AuthorNode> nodes = fragment.getContentNodes();
    Content content = fragment.getContent();
    if (nodes.size() == 1 && nodes.get(0) instanceof ContainerNode
        && nodes.get(0).getStartOffset() == 0 && nodes.get(0).getEndOffset() == content.getLength() - 1) {
      ContainerNode wrapper = (ContainerNode) nodes.get(0);
      ContentBuffer target = new ContentBuffer();
      String inner = content.getString(1, content.getLength() - 2);
      target.insertChars(0, inner.toCharArray(), 0, inner.length());
      List<AuthorNode> children = new ArrayList<>();
      for (ContainerNode child : kids(wrapper)) {
        children.add(child.cloneNode(target, -1, false, null, false));
      }
      return new AuthorDocumentFragment(target, children, 0, 0);
    }
    return fragment;
  }

  // ---------------------------------------------------------------- edits

  /**
   * @return <code>true</code> when the document may be changed.
   */
  private boolean canEdit() {
    return document != null && (!readOnly || canEditReadOnlyContext);
  }

  /**
   * @return <code>true</code> when the edits go through the document filter.
   */
  private boolean filtered() {
    return documentFilter != null && !filterBypass.bypassed;
  }

  @Override
  public void insertText(int offset, String text) {
    if (filtered()) {
      documentFilter.insertText(filterBypass, offset, text);
    } else {
      insertTextRaw(offset, text);
    }
  }

  /**
   * Inserts text, past the filter.
   */
  private void insertTextRaw(int offset, String text) {
    if (!canEdit() || text == null || text.isEmpty()) {
      return;
    }
    try {
      checkOffset(offset);
      Piece piece = new Piece(offset, text);
      beginCompoundEdit();
      try {
        applyInsert(piece);
        record(new PieceEdit(piece, true));
        trackInsertion(offset, text.length());
      } finally {
        endCompoundEdit();
      }
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  @Override
  public void insertFragment(int offset, AuthorDocumentFragment fragment) {
    if (filtered()) {
      documentFilter.insertFragment(filterBypass, offset, fragment);
    } else {
      insertFragmentRaw(offset, fragment);
    }
  }

  /**
   * Inserts a copy of a fragment, past the filter.
   */
  private void insertFragmentRaw(int offset, AuthorDocumentFragment fragment) {
    if (!canEdit() || fragment == null || fragment.getLength() == 0) {
      return;
    }
    try {
      checkOffset(offset);
      Content source = fragment.getContent();
      Piece piece = new Piece(offset, source.getString(0, source.getLength()));
      for (AuthorNode node : fragment.getContentNodes()) {
        if (node instanceof ContainerNode) {
          ContainerNode copy = ((ContainerNode) node).cloneNode(source, 0, false, null, false);
          piece.addTop(copy, 0);
        }
      }
      beginCompoundEdit();
      try {
        applyInsert(piece);
        record(new PieceEdit(piece, true));
        trackInsertion(offset, source.getLength());
      } finally {
        endCompoundEdit();
      }
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * While changes are tracked, marks inserted content as a tracked insertion of the current
   * author, dated now.
   *
   * @param offset Where the content was inserted.
   * @param length Its length.
   */
  private void trackInsertion(int offset, int length) {
    if (length > 0 && isTrackingChanges() && getLayoutContext().getTrackChanges().isTrackingEnabled()) {
      if (joinTrackedChange(PersistentHighlightType.CHANGE_INSERT, offset, offset + length - 1)) {
        return;
      }
      LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
      String author = getLayoutContext().getAuthor();
      if (author != null) {
        attrs.put("author", author);
      }
      attrs.put("timestamp", ro.dalvetec.ecss.changetracking.ChangeTrackingMarkers.formatDate(System.currentTimeMillis()));
      recordTrackedChange(addHighlight(PersistentHighlightType.CHANGE_INSERT, offset, offset + length - 1, attrs));
    }
  }

  /**
   * Records the adding of a tracked change as an edit: undone, the change goes away (before the
   * content it covers is taken out); redone, it comes back.
   *
   * @param change The tracked change, may be <code>null</code>.
   * @return <code>true</code> if there was a change to record.
   */
  private boolean recordTrackedChange(final PositionedHighlight change) {
    if (change == null) {
      return false;
    }
    record(new AbstractUndoableEdit() {
      @Override
      public void undo() throws CannotUndoException {
        super.undo();
        getLayoutContext().getTrackChanges().accepts(change, false);
      }

      @Override
      public void redo() throws CannotRedoException {
        super.redo();
        getLayoutContext().getTrackChanges().insertChange(change, true);
      }
    });
    return true;
  }

  /**
   * While changes are tracked, marks a range as a tracked deletion of the current author instead
   * of removing it; content of a tracked insertion is removed for real.
   *
   * @param startOffset The start offset.
   * @param endOffset The end offset, inclusive.
   * @return <code>true</code> if the range was marked as deleted and must stay.
   */
  private boolean trackDeletion(int startOffset, int endOffset) {
    ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights changes = getLayoutContext().getTrackChanges();
    if (!isTrackingChanges() || !changes.isTrackingEnabled()) {
      return false;
    }
    List<Range> around = changes.getHighlightsAt(startOffset, endOffset, false);
    if (around != null) {
      for (Range change : around) {
        if (change.getType() == PersistentHighlightType.CHANGE_INSERT
            && change.getStartOffset() <= startOffset && endOffset <= change.getEndOffset()) {
          return false;
        }
      }
    }
    if (joinTrackedChange(PersistentHighlightType.CHANGE_DELETE, startOffset, endOffset)) {
      return true;
    }
    LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
    String author = getLayoutContext().getAuthor();
    if (author != null) {
      attrs.put("author", author);
    }
    attrs.put("timestamp", ro.dalvetec.ecss.changetracking.ChangeTrackingMarkers.formatDate(System.currentTimeMillis()));
    return recordTrackedChange(addHighlight(PersistentHighlightType.CHANGE_DELETE, startOffset, endOffset, attrs));
  }

  /**
   * Makes a range part of the tracked change of the same kind and author that holds it, or that
   * ends just before it or starts just after it (the author typing on, or deleting on), so that
   * adjacent edits of one author are one change. Recorded as an edit: undone, the change takes
   * its range back.
   *
   * @param type The kind of change.
   * @param startOffset The start of the range.
   * @param endOffset The end of the range, inclusive.
   * @return <code>true</code> if the range is now part of such a change.
   */
  private boolean joinTrackedChange(PersistentHighlightType type, int startOffset, int endOffset) {
    ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights changes = getLayoutContext().getTrackChanges();
    List<Range> around = changes.getHighlightsAt(startOffset - 1, endOffset + 1, false);
    String author = getLayoutContext().getAuthor();
    if (around == null) {
      return false;
    }
    for (Range change : around) {
      if (change.getType() != type || !(change instanceof PositionedHighlight)
          || !java.util.Objects.equals(author, change.getAuthor())) {
        continue;
      }
      final int oldStart = change.getStartOffset();
      final int oldEnd = change.getEndOffset();
      if (oldStart <= startOffset && endOffset <= oldEnd) {
        return true;
      }
      if (oldEnd == startOffset - 1 || oldStart == endOffset + 1) {
        final PositionedHighlight joined = (PositionedHighlight) change;
        final int newStart = Math.min(oldStart, startOffset);
        final int newEnd = Math.max(oldEnd, endOffset);
        setChangeRange(joined, newStart, newEnd);
        record(new AbstractUndoableEdit() {
          @Override
          public void undo() throws CannotUndoException {
            super.undo();
            setChangeRange(joined, oldStart, oldEnd);
          }

          @Override
          public void redo() throws CannotRedoException {
            super.redo();
            setChangeRange(joined, newStart, newEnd);
          }
        });
        return true;
      }
    }
    return false;
  }

  /**
   * Gives a tracked change a new range; the listeners are told it changed.
   *
   * @param change The change.
   * @param startOffset The new start.
   * @param endOffset The new end, inclusive.
   */
  private void setChangeRange(PositionedHighlight change, int startOffset, int endOffset) {
    ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights changes = getLayoutContext().getTrackChanges();
    try {
      // Taken out and put back, so that the changes stay in the order of their offsets.
      changes.accepts(change, true);
      change.setStartPosition(document.getContent().createPosition(startOffset));
      change.setEndPosition(document.getContent().createPosition(endOffset));
      changes.insertChange(change, true);
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Inserts the given node (not a copy): an empty one, or one with its content.
   */
  @Override
  public boolean insertElement(int offset, AuthorNode node) {
    if (filtered()) {
      return documentFilter.insertNode(filterBypass, offset, node);
    }
    return insertNodeRaw(offset, node);
  }

  /**
   * Inserts a node, past the filter.
   */
  private boolean insertNodeRaw(int offset, AuthorNode node) {
    if (!canEdit() || !(node instanceof ContainerNode)) {
      return false;
    }
    ContainerNode container = (ContainerNode) node;
    try {
      checkOffset(offset);
      Piece piece;
      if (container.getContent() == null || container.getStartOffset() < 0) {
        piece = new Piece(offset, "" + MARKER + MARKER);
        piece.rel.put(container, new int[] {0, 1});
        piece.tops.add(container);
      } else {
        int start = container.getStartOffset();
        piece = new Piece(offset, container.getContent().getString(start, container.getEndOffset() - start + 1));
        piece.addTop(container, start);
      }
      applyInsert(piece);
      record(new PieceEdit(piece, true));
      return true;
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
      return false;
    }
  }

  /**
   * Inserts a node at an offset.
   */
  @Override
  public boolean insertElement(int offset, ContainerNode node) {
    return insertElement(offset, (AuthorNode) node);
  }

  @Override
  public void insertXMLFragment(String xmlFragment, int offset) throws AuthorOperationException {
    insertFragment(offset, createNewDocumentFragmentInContext(xmlFragment, offset));
  }

  /**
   * Inserts an XML fragment relative to the node that an XPath expression finds.
   *
   * @param xmlFragment The fragment.
   * @param xpathLocation The XPath expression of the node.
   * @param relativePosition Where, relative to the node: "Before", "After", "Inside as first child"
   *          or "Inside as last child".
   */
  @Override
  public void insertXMLFragment(String xmlFragment, String xpathLocation, String relativePosition)
      throws AuthorOperationException {
    insertXMLFragment(xmlFragment, getXPathLocationOffset(xpathLocation, relativePosition));
  }

  /**
   * Inserts an XML fragment relative to a node.
   */
  @Override
  public void insertXMLFragment(String xmlFragment, AuthorNode node, String relativePosition)
      throws AuthorOperationException {
    insertXMLFragment(xmlFragment, relativeOffset(node, relativePosition));
  }

  /**
   * @param node A node.
   * @param relativePosition "Before", "After", "Inside as first child" or "Inside as last child".
   * @return The offset at that place.
   */
  private static int relativeOffset(AuthorNode node, String relativePosition) {
    if ("Before".equals(relativePosition)) {
      return node.getStartOffset();
    } else if ("After".equals(relativePosition)) {
      return node.getEndOffset() + 1;
    } else if ("Inside as first child".equals(relativePosition)) {
      return node.getStartOffset() + 1;
    }
    return node.getEndOffset();
  }

  /**
   * The insertion is plain: no schema-aware handler is configured, so there is no result.
   */
  @Override
  public SchemaAwareHandlerResult insertXMLFragmentSchemaAware(String xmlFragment, int offset)
      throws AuthorOperationException {
    insertXMLFragment(xmlFragment, offset);
    return null;
  }

  @Override
  public SchemaAwareHandlerResult insertXMLFragmentSchemaAware(String xmlFragment, int offset,
      boolean createNodeFragment) throws AuthorOperationException {
    return insertXMLFragmentSchemaAware(xmlFragment, offset);
  }

  @Override
  public SchemaAwareHandlerResult insertXMLFragmentSchemaAware(String xmlFragment, int selectionStartOffset,
      int selectionEndOffset, boolean createNodeFragment) throws AuthorOperationException {
    beginCompoundEdit();
    try {
      if (selectionEndOffset > selectionStartOffset) {
        delete(selectionStartOffset, selectionEndOffset - 1);
      }
      return insertXMLFragmentSchemaAware(xmlFragment, selectionStartOffset);
    } finally {
      endCompoundEdit();
    }
  }

  @Override
  public SchemaAwareHandlerResult insertXMLFragmentSchemaAware(String xmlFragment, String prefix, String postFix)
      throws AuthorOperationException {
    insertXMLFragment(xmlFragment, prefix, postFix);
    return null;
  }

  @Override
  public SchemaAwareHandlerResult insertXMLFragmentSchemaAware(String xmlFragment, String prefix, String postFix,
      boolean keepSelection) throws AuthorOperationException {
    return insertXMLFragmentSchemaAware(xmlFragment, prefix, postFix);
  }

  @Override
  public SchemaAwareHandlerResult insertFragmentSchemaAware(int offset, AuthorDocumentFragment documentFragment)
      throws AuthorOperationException {
    insertFragment(offset, documentFragment);
    return null;
  }

  @Override
  public void insertMultipleElements(AuthorElement parent, String[] newElementNames, int[] offsets, String namespace) {
    if (filtered()) {
      documentFilter.insertMultipleElements(filterBypass, parent, newElementNames, offsets, namespace);
      return;
    }
    beginCompoundEdit();
    try {
      for (int i : descendingOrder(offsets)) {
        ElementNode element = (ElementNode) createElement(newElementNames[i]);
        if (namespace != null && !namespace.equals(parent.getNamespaceContext() != null
            ? parent.getNamespaceContext().getNamespaceForPrefix(prefixOf(newElementNames[i])) : null)) {
          String prefix = prefixOf(newElementNames[i]);
          element.setAttribute(prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix, new AttrValue(namespace));
        }
        insertNodeRaw(offsets[i], element);
      }
    } finally {
      endCompoundEdit();
    }
  }

  @Override
  public boolean insertMultipleFragments(AuthorElement parent, AuthorDocumentFragment[] fragmentList, int[] offsets) {
    if (filtered()) {
      return documentFilter.insertMultipleFragments(filterBypass, parent, fragmentList, offsets);
    }
    beginCompoundEdit();
    try {
      for (int i : descendingOrder(offsets)) {
        insertFragmentRaw(offsets[i], fragmentList[i]);
      }
    } finally {
      endCompoundEdit();
    }
    return true;
  }

  /**
   * @param offsets Offsets.
   * @return Their indexes, the largest offset first, so that each edit leaves the next offsets in
   *         place.
   */
  private static List<Integer> descendingOrder(int[] offsets) {
    List<Integer> order = new ArrayList<>();
    for (int i = 0; i < offsets.length; i++) {
      order.add(i);
    }
    order.sort((a, b) -> Integer.compare(offsets[b], offsets[a]));
    return order;
  }

  /**
   * @param qName A qualified name.
   * @return Its prefix, empty for none.
   */
  private static String prefixOf(String qName) {
    int idx = qName.indexOf(':');
    return idx > 0 ? qName.substring(0, idx) : "";
  }

  @Override
  public AuthorElement createElement(String elementName) {
    return new ElementNode(elementName, BasicXmlUtil.getLocalName(elementName));
  }

  @Override
  public boolean delete(int startOffset, int endOffset) {
    return delete(startOffset, endOffset, false);
  }

  /**
   * Deletes the content from the start offset to the end offset, both included. The nodes fully in
   * the range go with it; a node only partly in it keeps its markers and loses the content of its
   * part.
   */
  @Override
  public boolean delete(int startOffset, int endOffset, boolean keepSelection) {
    if (filtered()) {
      return documentFilter.delete(filterBypass, startOffset, endOffset, keepSelection);
    }
    return deleteTracked(startOffset, endOffset);
  }

  @Override
  public boolean deleteInterval(int startOffset, int endOffset, boolean backward) {
    int contentEnd = getContentCharSequence().length();
    boolean deleted = delete(startOffset, endOffset);
    if (deleted) {
      // A tracked deletion stays in the content: the caret goes to the side the user deleted
      // toward; a real deletion leaves the caret at its start.
      boolean kept = getContentCharSequence().length() == contentEnd;
      int caret = kept && !backward ? endOffset + 1 : startOffset;
      setCaret(caret, backward ? endOffset + 1 : startOffset);
    }
    return deleted;
  }

  /** The rules the schema aware editing follows; without a schema none restricts an edit. */
  private ro.dalvetec.ecss.strictediting.ContentRules contentRules =
      new ro.dalvetec.ecss.strictediting.DefaultContentRules();

  @Override
  public ro.dalvetec.ecss.strictediting.ContentRules getContentRules() {
    return contentRules;
  }

  /**
   * @param contentRules The rules the schema aware editing follows, as the schema of the
   * document gives them.
   */
  public void setContentRules(ro.dalvetec.ecss.strictediting.ContentRules contentRules) {
    this.contentRules = contentRules;
  }

  @Override
  public boolean deleteContent(int startOffset, int endOffset, boolean removeSource) {
    return removeSource ? deleteRaw(startOffset, endOffset) : delete(startOffset, endOffset);
  }

  @Override
  public void setCaret(int offset, int previousOffset) {
    markSelection(null, previousOffset, null, null, offset, null);
    if (editor != null) {
      editor.caretReposition(offset, false);
    }
  }

  @Override
  public ro.dalvetec.ecss.edit.DeleteTarget getDeleteTarget(int offset) throws BadLocationException {
    checkOffset(offset);
    return getSentinelInfo(offset);
  }

  /**
   * Deletes a range asked for by the user or an extension, past the filter: while changes are
   * tracked it is marked as deleted instead (the internal edits, such as a split, delete for real).
   */
  private boolean deleteTracked(int startOffset, int endOffset) {
    try {
      if (endOffset >= startOffset && canEdit() && endOffset < documentEnd()) {
        checkOffset(startOffset);
        if (trackDeletion(startOffset, endOffset)) {
          return true;
        }
      }
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
      return false;
    }
    return deleteRaw(startOffset, endOffset);
  }

  /**
   * Deletes a range, past the filter.
   */
  private boolean deleteRaw(int startOffset, int endOffset) {
    if (!canEdit()) {
      return false;
    }
    if (endOffset < startOffset) {
      return true;
    }
    try {
      checkOffset(startOffset);
      checkOffset(endOffset);
      if (endOffset >= documentEnd()) {
        return false;
      }
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
      return false;
    }
    List<int[]> pieces = new ArrayList<>();
    collectPieces(document, startOffset, endOffset, pieces);
    beginCompoundEdit();
    try {
      for (int i = pieces.size() - 1; i >= 0; i--) {
        Piece removed = applyRemove(pieces.get(i)[0], pieces.get(i)[1]);
        record(new PieceEdit(removed, false));
      }
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
      return false;
    } finally {
      endCompoundEdit();
    }
    return true;
  }

  /**
   * Splits the part of a range inside a node into pieces that hold only whole nodes and text.
   */
  private void collectPieces(ContainerNode parent, int start, int end, List<int[]> out) {
    int from;
    int to;
    if (parent == document && document.getStartOffset() < 0) {
      from = Math.max(start, 0);
      to = Math.min(end, document.getContent().getLength() - 1);
    } else {
      from = Math.max(start, parent.getStartOffset() + 1);
      to = Math.min(end, parent.getEndOffset() - 1);
    }
    if (from > to) {
      return;
    }
    int run = from;
    for (ContainerNode child : kids(parent)) {
      if (child.getEndOffset() < from || child.getStartOffset() > to
          || (from <= child.getStartOffset() && child.getEndOffset() <= to)) {
        continue;
      }
      if (run <= child.getStartOffset() - 1) {
        out.add(new int[] {run, child.getStartOffset() - 1});
      }
      collectPieces(child, start, end, out);
      run = child.getEndOffset() + 1;
    }
    if (run <= to) {
      out.add(new int[] {run, to});
    }
  }

  @Override
  public boolean deleteNode(AuthorNode authorNode) {
    if (filtered()) {
      return documentFilter.deleteNode(filterBypass, authorNode);
    }
    return deleteRaw(authorNode.getStartOffset(), authorNode.getEndOffset());
  }

  /**
   * Deletes several ranges, offsets relative to the parent's start.
   */
  @Override
  public void multipleDelete(AuthorElement parent, int[] startOffsets, int[] endOffsets) {
    if (filtered()) {
      documentFilter.multipleDelete(filterBypass, parent, startOffsets, endOffsets);
      return;
    }
    int base = parent.getStartOffset();
    beginCompoundEdit();
    try {
      for (int i : descendingOrder(startOffsets)) {
        deleteRaw(base + startOffsets[i], base + endOffsets[i]);
      }
    } finally {
      endCompoundEdit();
    }
  }

  @Override
  public void replaceRoot(AuthorDocumentFragment root) {
    AuthorElement oldRoot = document.getRootElement();
    beginCompoundEdit();
    try {
      int offset = oldRoot != null ? oldRoot.getStartOffset() : documentEnd();
      if (oldRoot != null) {
        deleteRaw(oldRoot.getStartOffset(), oldRoot.getEndOffset());
      }
      insertFragmentRaw(offset, root);
    } finally {
      endCompoundEdit();
    }
  }

  /**
   * Splits a node at an offset: the node keeps its content before the offset, and a copy of it
   * (same name and attributes) inserted after it takes the content from the offset on. The nodes
   * that the offset falls in are split the same way.
   */
  @Override
  public boolean split(AuthorNode authorNode, int offset) {
    if (filtered()) {
      return documentFilter.split(filterBypass, authorNode, offset);
    }
    return splitRaw(authorNode, offset);
  }

  /**
   * Splits a node, past the filter.
   */
  private boolean splitRaw(AuthorNode authorNode, int offset) {
    if (!canEdit() || !(authorNode instanceof ContainerNode) || authorNode.getType() != AuthorNode.NODE_TYPE_ELEMENT
        || authorNode.getParent() == null || authorNode.getParent().getType() == AuthorNode.NODE_TYPE_DOCUMENT
        || offset <= authorNode.getStartOffset() || offset > authorNode.getEndOffset()) {
      return false;
    }
    ContainerNode node = (ContainerNode) authorNode;
    try {
      ContentBuffer target = new ContentBuffer();
      target.insertChars(0, new char[] {MARKER}, 0, 1);
      List<AuthorNode> second = new ArrayList<>();
      copyInterior(node, offset, node.getEndOffset() - 1, target, second, true);
      target.insertChars(target.getLength(), new char[] {MARKER}, 0, 1);
      ContainerNode copy = node.copy();
      copy.setState(ContainerNode.MODE_NONE);
      copy.initPositions(target, 0, target.getLength() - 1);
      for (AuthorNode n : second) {
        copy.appendChild((ContainerNode) n);
      }
      List<AuthorNode> tops = new ArrayList<>();
      tops.add(copy);
      AuthorDocumentFragment fragment = new AuthorDocumentFragment(target, tops, offset, node.getEndOffset());
      beginCompoundEdit();
      try {
        deleteRaw(offset, node.getEndOffset() - 1);
        insertFragmentRaw(node.getEndOffset() + 1, fragment);
      } finally {
        endCompoundEdit();
      }
      return true;
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
      return false;
    }
  }

  @Override
  public void surroundInFragment(String xmlFragment, int startOffset, int endOffset) throws AuthorOperationException {
    surroundInFragment(createNewDocumentFragmentInContext(xmlFragment, startOffset), startOffset, endOffset);
  }

  /**
   * Moves the content between the offsets (the end included) into the first, deepest element of
   * the fragment, inserted in its place.
   */
  @Override
  public void surroundInFragment(AuthorDocumentFragment fragment, int startOffset, int endOffset)
      throws AuthorOperationException {
    if (filtered()) {
      documentFilter.surroundInFragment(filterBypass, fragment, startOffset, endOffset);
    } else {
      surroundRaw(fragment, startOffset, endOffset);
    }
  }

  /**
   * Surrounds a range, past the filter.
   */
  private void surroundRaw(AuthorDocumentFragment fragment, int startOffset, int endOffset)
      throws AuthorOperationException {
    if (!canEdit()) {
      return;
    }
    List<AuthorNode> nodes = fragment.getContentNodes();
    if (nodes.isEmpty() || !(nodes.get(0) instanceof ContainerNode)) {
      throw new AuthorOperationException("The surrounding fragment holds no element.");
    }
    try {
      AuthorDocumentFragment inner = endOffset >= startOffset
          ? createDocumentFragment(startOffset, endOffset, true) : null;
      int relativeStart = nodes.get(0).getStartOffset();
      beginCompoundEdit();
      try {
        if (inner != null) {
          deleteRaw(startOffset, endOffset);
        }
        insertFragmentRaw(startOffset, fragment);
        ContainerNode wrapper = null;
        for (ContainerNode child : kids(nodeAt(startOffset))) {
          if (child.getStartOffset() == startOffset + relativeStart) {
            wrapper = child;
          }
        }
        ContainerNode leaf = wrapper;
        while (leaf != null && !kids(leaf).isEmpty() && kids(leaf).get(0).getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          leaf = kids(leaf).get(0);
        }
        if (inner != null && leaf != null) {
          insertFragmentRaw(leaf.getEndOffset(), inner);
        }
      } finally {
        endCompoundEdit();
      }
    } catch (BadLocationException e) {
      throw new AuthorOperationException(e.getMessage(), e);
    }
  }

  @Override
  public void surroundInText(String prefix, String suffix, int startOffset, int endOffset) throws AuthorOperationException {
    if (filtered()) {
      documentFilter.surroundInText(filterBypass, prefix, suffix, startOffset, endOffset);
      return;
    }
    beginCompoundEdit();
    try {
      insertTextRaw(endOffset + 1, suffix);
      insertTextRaw(startOffset, prefix);
    } finally {
      endCompoundEdit();
    }
  }

  /**
   * Replaces the text between the offsets (the end excluded).
   */
  @Override
  public void replaceText(int startOffset, int endOffset, String text) {
    beginCompoundEdit();
    try {
      if (endOffset > startOffset) {
        delete(startOffset, endOffset - 1);
      }
      insertText(startOffset, text);
    } finally {
      endCompoundEdit();
    }
  }

  /**
   * Replaces the text between the offsets (the end excluded).
   */
  @Override
  public void replaceTextRange(int startOffset, int endOffset, String text) {
    replaceText(startOffset, endOffset, text);
  }

  @Override
  public void setAttribute(String name, AttrValue value, AuthorElement element) {
    if (filtered()) {
      documentFilter.setAttribute(filterBypass, name, value, element);
    } else {
      changeAttribute(name, value, element);
    }
  }

  @Override
  public void removeAttribute(String name, AuthorElement element) {
    if (filtered()) {
      documentFilter.removeAttribute(filterBypass, name, element);
    } else {
      changeAttribute(name, null, element);
    }
  }

  /**
   * Sets (or, with a <code>null</code> value, removes) an attribute as an undoable edit.
   */
  private void changeAttribute(String name, AttrValue value, AuthorElement element) {
    if (!canEdit() || !(element instanceof ElementNode)) {
      return;
    }
    ElementNode node = (ElementNode) element;
    AttrValue old = node.getAttribute(name);
    if (old == null && value == null) {
      return;
    }
    AttributeChange edit = new AttributeChange(node, name, old, value);
    edit.apply(value);
    record(edit);
  }

  @Override
  public void setMultipleAttributes(int offset, int[] lengths, Map<String, AttrValue> attributes) {
    List<Map<String, AttrValue>> maps = new ArrayList<>();
    for (int i = 0; i < lengths.length; i++) {
      maps.add(attributes);
    }
    setMultipleDistinctAttributes(offset, lengths, maps);
  }

  /**
   * Sets attributes on several elements: the first element starts at the offset, each next one
   * the given length after the previous one.
   */
  @Override
  public void setMultipleDistinctAttributes(int offset, int[] lengths, List<Map<String, AttrValue>> attributesMaps) {
    if (filtered()) {
      documentFilter.setMultipleDistinctAttributes(filterBypass, offset, lengths, attributesMaps);
      return;
    }
    beginCompoundEdit();
    try {
      int elementOffset = offset;
      for (int i = 0; i < lengths.length; i++) {
        AuthorNode node = elementStartingAt(elementOffset);
        if (node instanceof AuthorElement) {
          for (Map.Entry<String, AttrValue> e : attributesMaps.get(i).entrySet()) {
            changeAttribute(e.getKey(), e.getValue(), (AuthorElement) node);
          }
        }
        elementOffset += lengths[i];
      }
    } finally {
      endCompoundEdit();
    }
  }

  /**
   * @param offset An offset.
   * @return The node whose start marker is at the offset, else the node holding the offset.
   */
  private AuthorNode elementStartingAt(int offset) {
    ContainerNode holder = nodeAt(offset);
    for (ContainerNode child : kids(holder)) {
      if (child.getStartOffset() == offset) {
        return child;
      }
    }
    return holder;
  }

  @Override
  public void renameElement(AuthorElement element, String newName) {
    if (filtered()) {
      documentFilter.renameElement(filterBypass, element, newName, null);
    } else {
      renameRaw(element, newName);
    }
  }

  /**
   * Renames an element.
   */
  @Override
  public void renameElement(ElementNode element, String newName) {
    renameElement((AuthorElement) element, newName);
  }

  /**
   * Renames an element as an undoable edit, past the filter.
   */
  private void renameRaw(AuthorElement element, String newName) {
    if (!canEdit() || !(element instanceof ElementNode) || newName == null || newName.equals(element.getName())) {
      return;
    }
    final ElementNode renamed = (ElementNode) element;
    ro.dalvetec.ecss.component.AuthorComponent3 editorComponent = getEditorComponent();
    // The defaults of the attributes are taken from the schema when there is a content
    // completion handler.
    RenameElementOperation rename = new RenameElementOperation(this, renamed.getStartOffset(), newName,
        editorComponent.getCCManager() != null ? editorComponent : null) {
      @Override
      protected void doOperation() throws ro.dalvetec.ecss.document.exceptions.EditException {
        beforeRename(renamed);
        try {
          super.doOperation();
        } finally {
          afterRename(renamed);
        }
      }

      @Override
      protected void undoOperation() {
        beforeRename(renamed);
        try {
          super.undoOperation();
        } finally {
          afterRename(renamed);
        }
      }
    };
    try {
      executeOperation(rename);
    } catch (ro.dalvetec.ecss.document.exceptions.EditException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Tells the author listeners that an element is about to be renamed.
   */
  private void beforeRename(ElementNode element) {
    for (AuthorListener l : authorListeners) {
      l.beforeAuthorNodeNameChange(element);
    }
  }

  /**
   * Tells the author listeners that an element was renamed.
   */
  private void afterRename(ElementNode element) {
    for (AuthorListener l : authorListeners) {
      l.authorNodeNameChanged(element);
    }
  }

  /**
   * Makes an edit operation when it can be made, and records it in the history.
   *
   * @param operation The operation.
   * @return <code>true</code> if the operation was made.
   * @throws ro.dalvetec.ecss.document.exceptions.EditException When the operation cannot be made;
   * the document is left as it was.
   */
  public boolean executeOperation(AuthorEditOperation operation)
      throws ro.dalvetec.ecss.document.exceptions.EditException {
    if (!canEdit() || !operation.execute()) {
      return false;
    }
    record(operation);
    return true;
  }

  @Override
  public void setPseudoClassUndoable(String pseudoClass, AuthorElement element) {
    if (element instanceof ElementNode && !((ElementNode) element).hasPseudoClass(pseudoClass)) {
      PseudoClassChange edit = new PseudoClassChange((ElementNode) element, pseudoClass, true);
      edit.apply(true);
      record(edit);
    }
  }

  @Override
  public void removePseudoClassUndoable(String pseudoClass, AuthorElement element) {
    if (element instanceof ElementNode && ((ElementNode) element).hasPseudoClass(pseudoClass)) {
      PseudoClassChange edit = new PseudoClassChange((ElementNode) element, pseudoClass, false);
      edit.apply(false);
      record(edit);
    }
  }

  /**
   * Marks the element with a pseudo class, not as an edit.
   */
  @Override
  public void setPseudoClass(String pseudoClass, AuthorElement element) {
    if (element instanceof ElementNode) {
      ((ElementNode) element).setPseudoClassInternal(pseudoClass);
      fireNodeChanged(new NodeStyleHolder((ElementNode) element, null));
    }
  }

  /**
   * Takes a pseudo class from an element, not as an edit.
   */
  @Override
  public void removePseudoClass(String pseudoClass, AuthorElement element) {
    if (element instanceof ElementNode) {
      ((ElementNode) element).removePseudoClassInternal(pseudoClass);
      fireNodeChanged(new NodeStyleHolder((ElementNode) element, null));
    }
  }

  @Override
  public void setDoctype(AuthorDocumentType docType) {
    if (filtered()) {
      documentFilter.setDoctype(filterBypass, docType);
      return;
    }
    for (AuthorListener l : authorListeners) {
      l.beforeDoctypeChange();
    }
    this.doctype = docType;
    for (AuthorListener l : authorListeners) {
      l.doctypeChanged();
    }
  }

  @Override
  public AuthorDocumentType getDoctype() {
    return doctype;
  }

  @Override
  public void setDocumentFilter(AuthorDocumentFilter filter) {
    this.documentFilter = filter;
  }

  @Override
  public AuthorDocumentFilter getDocumentFilter() {
    return documentFilter;
  }

  /**
   * Removes the document filter the edits pass through last.
   */
  @Override
  public void removeFinalDocumentFilter() {
    this.documentFilter = null;
  }

  /**
   * @param enabled <code>false</code> to keep the edits out of the undo history.
   */
  @Override
  public void setUndoableEditsEnabled(boolean enabled) {
    this.undoableEditsEnabled = enabled;
  }

  /**
   * @param enabled <code>false</code> to stop telling the listeners of the content changes.
   */
  @Override
  public void setContentEventsEnabled(boolean enabled) {
    this.contentEventsEnabled = enabled;
  }

  /**
   * Runs a range processor over the range.
   */
  @Override
  public boolean processContentRange(int startOffset, int endOffset, RangeProcessor rangeProcessor)
      throws BadLocationException, AuthorOperationException {
    return rangeProcessor.process(startOffset, endOffset);
  }

  // ---------------------------------------------------------------- compound edits and history

  @Override
  public HistoryManager getUndoManager() {
    return undoManager;
  }

  /**
   * Follows the compound edits of this controller: its update level is how many are open, and its
   * compound edit listeners are told when the outermost one starts, ends or is cancelled.
   */
  private final CompoundEditSupport compoundEditSupport = new CompoundEditSupport(this);

  /**
   * @return The support whose update level is the number of open compound edits.
   */
  @Override
  public CompoundEditSupport getCompoundEditSupport() {
    return compoundEditSupport;
  }

  @Override
  public void beginCompoundEdit() {
    compoundEdits.add(new GroupEdit());
    compoundEditSupport.beginUpdate();
  }

  @Override
  public void endCompoundEdit() {
    if (compoundEdits.isEmpty()) {
      return;
    }
    GroupEdit group = (GroupEdit) compoundEdits.remove(compoundEdits.size() - 1);
    group.end();
    if (!group.isEmpty()) {
      addToHistory(group);
    }
    compoundEditSupport.endUpdate();
  }

  @Override
  public void cancelCompoundEdit() {
    if (compoundEdits.isEmpty()) {
      return;
    }
    CompoundEdit group = compoundEdits.remove(compoundEdits.size() - 1);
    group.end();
    if (group.canUndo()) {
      group.undo();
    }
    compoundEditSupport.cancelCompoundEdit();
    compoundEditSupport.endUpdate();
  }

  /**
   * Records a done edit: in the open compound edit, else in the history; the edit listeners are told.
   */
  private void record(UndoableEdit edit) {
    addToHistory(edit);
    if (edit instanceof AuthorEdit) {
      for (AuthorEditListener l : editListeners) {
        l.recordEdit((AuthorEdit) edit);
      }
    }
  }

  /**
   * Adds an edit to the open compound edit, else to the history.
   */
  private void addToHistory(UndoableEdit edit) {
    if (!undoableEditsEnabled) {
      return;
    }
    if (!compoundEdits.isEmpty()) {
      compoundEdits.get(compoundEdits.size() - 1).addEdit(edit);
    } else {
      undoManager.addEdit(edit);
    }
  }

  /**
   * A compound edit that tells whether it holds any edit.
   */
  private static final class GroupEdit extends CompoundEdit {
    /**
     * @return <code>true</code> when no edit was added.
     */
    boolean isEmpty() {
      return edits.isEmpty();
    }
  }

  /**
   * The edit history: it tells the edit listeners about each undo and redo.
   */
  public final class HistoryManager extends UndoManager {
    /** The edit that was the last one done when the document was saved, <code>null</code> for none. */
    private UndoableEdit savePoint;

    /**
     * Forgets every edit and the save point: the content they were made on is gone (the whole
     * document was invalidated).
     */
    public synchronized void invalidate() {
      discardAllEdits();
      savePoint = null;
    }

    /** Marks the current state of the history as the saved one. */
    public synchronized void setSavePoint() {
      savePoint = editToBeUndone();
    }

    /**
     * @return <code>true</code> if the edits done since the save point were undone, or those
     * undone were done again: the document is as it was saved.
     */
    public synchronized boolean isAtSavePoint() {
      return editToBeUndone() == savePoint;
    }

    /**
     * @return The number of edits that can be undone.
     */
    public synchronized int getUndoCount() {
      UndoableEdit next = editToBeRedone();
      return next != null ? edits.indexOf(next) : edits.size();
    }

    @Override
    public synchronized void undo() throws CannotUndoException {
      UndoableEdit edit = editToBeUndone();
      super.undo();
      for (AuthorEditListener l : editListeners) {
        l.onUndo(edit);
      }
    }

    @Override
    public synchronized void redo() throws CannotRedoException {
      UndoableEdit edit = editToBeRedone();
      super.redo();
      for (AuthorEditListener l : editListeners) {
        l.onRedo(edit);
      }
    }
  }

  // ---------------------------------------------------------------- the changes of the content

  /**
   * Content taken out of the document, or to put in it: its characters and the nodes among them
   * with their offsets relative to the piece's start.
   */
  private static final class Piece {
    /** Where the piece is (or goes) in the document. */
    final int offset;
    /** The characters, node markers included. */
    final String chars;
    /** The top nodes, in document order. */
    final List<ContainerNode> tops = new ArrayList<>();
    /** The start and end of each node of the piece (all depths), relative to the piece. */
    final Map<ContainerNode, int[]> rel = new IdentityHashMap<>();
    /** The node whose content holds the piece. */
    ContainerNode parent;

    /**
     * Constructor.
     */
    Piece(int offset, String chars) {
      this.offset = offset;
      this.chars = chars;
    }

    /**
     * Adds a top node and its descendants.
     *
     * @param node The node.
     * @param base The offset its own offsets are taken relative to.
     */
    void addTop(ContainerNode node, int base) {
      tops.add(node);
      addRel(node, base);
    }

    private void addRel(ContainerNode node, int base) {
      rel.put(node, new int[] {node.getStartOffset() - base, node.getEndOffset() - base});
      for (ContainerNode child : kids(node)) {
        addRel(child, base);
      }
    }
  }

  /**
   * Puts a piece in the document: its characters at its offset and its nodes in the node that
   * holds the offset.
   */
  private void applyInsert(Piece piece) throws BadLocationException {
    Content content = document.getContent();
    ContainerNode parent = nodeAt(piece.offset);
    piece.parent = parent;
    ContentChange change = new ContentChange(piece.offset, piece.chars.length(), parent, piece.tops);
    if (!piece.tops.isEmpty()) {
      for (AuthorListener l : authorListeners) {
        l.beforeAuthorNodeStructureChange(parent);
      }
    }
    for (AuthorListener l : authorListeners) {
      l.beforeContentInsert(change);
    }
    content.insertChars(piece.offset, piece.chars.toCharArray(), 0, piece.chars.length());
    for (Map.Entry<ContainerNode, int[]> e : piece.rel.entrySet()) {
      e.getKey().initPositions(content, piece.offset + e.getValue()[0], piece.offset + e.getValue()[1]);
    }
    for (ContainerNode top : piece.tops) {
      insertChildInOrder(parent, top);
    }
    if (!authorListeners.isEmpty()) {
      change.fragment = createDocumentFragment(piece.offset, piece.offset + piece.chars.length() - 1, true);
    }
    for (AuthorListener l : authorListeners) {
      l.contentInserted(change);
    }
    fireContentChanged(change);
  }

  /**
   * Takes a piece out of the document: the characters between the offsets (both included) and the
   * nodes among them, which must all be whole.
   *
   * @return The piece taken out, which puts the same nodes back.
   */
  private Piece applyRemove(int from, int to) throws BadLocationException {
    Content content = document.getContent();
    ContainerNode parent = nodeAt(from);
    Piece piece = new Piece(from, content.getString(from, to - from + 1));
    piece.parent = parent;
    for (ContainerNode child : kids(parent)) {
      if (child.getStartOffset() >= from && child.getEndOffset() <= to) {
        piece.addTop(child, from);
      } else if (child.getStartOffset() <= to && child.getEndOffset() >= from) {
        throw new BadLocationException("The range cuts the node " + child, child.getStartOffset());
      }
    }
    ContentChange change = new ContentChange(from, to - from + 1, parent, piece.tops);
    if (!authorListeners.isEmpty()) {
      change.fragment = createDocumentFragment(from, to, true);
    }
    if (!piece.tops.isEmpty()) {
      for (AuthorListener l : authorListeners) {
        l.beforeAuthorNodeStructureChange(parent);
      }
    }
    for (AuthorListener l : authorListeners) {
      l.beforeContentDelete(change);
    }
    content.remove(from, to - from + 1);
    for (ContainerNode top : piece.tops) {
      parent.removeChild(top);
    }
    for (AuthorListener l : authorListeners) {
      l.contentDeleted(change);
    }
    fireContentChanged(change);
    return piece;
  }

  /**
   * Adds a child in the place its start offset gives it among the other children.
   */
  private static void insertChildInOrder(ContainerNode parent, ContainerNode child) {
    List<?> children = parent.getContentNodes();
    int index = children.size();
    for (int i = 0; i < children.size(); i++) {
      if (((AuthorNode) children.get(i)).getStartOffset() > child.getStartOffset()) {
        index = i;
        break;
      }
    }
    parent.insertChild(index, child);
  }

  /**
   * Tells the listeners that the structure or the text of a node changed.
   */
  private void fireContentChanged(ContentChange change) {
    if (!contentEventsEnabled) {
      return;
    }
    if (!change.nodes.isEmpty()) {
      for (AuthorListener l : authorListeners) {
        l.authorNodeStructureChanged(change.parent);
      }
    }
    for (DocumentChangeListener l : documentListeners) {
      if (change.isSimpleTextEdit()) {
        l.elementContentChanged(change);
      } else {
        l.elementStructureChanged(change);
      }
    }
  }

  /**
   * A change of the content: where, how long, in which node, with which nodes.
   */
  private static final class ContentChange
      implements DocumentContentInsertedEvent, DocumentContentDeletedEvent, ElementNode2 {
    private final int offset;
    private final int length;
    private final ContainerNode parent;
    private final List<ContainerNode> nodes;
    /** The inserted or deleted content, when the author listeners want it. */
    AuthorDocumentFragment fragment;

    ContentChange(int offset, int length, ContainerNode parent, List<ContainerNode> nodes) {
      this.offset = offset;
      this.length = length;
      this.parent = parent;
      this.nodes = nodes;
    }

    @Override
    public AuthorDocumentFragment getInsertedFragment() {
      return fragment;
    }

    @Override
    public AuthorNode getInsertedNode() {
      return nodes.size() == 1 ? nodes.get(0) : null;
    }

    @Override
    public AuthorDocumentFragment getDeletedFragment() {
      return fragment;
    }

    @Override
    public ContainerNode getBlockNode() {
      return parent;
    }

    @Override
    public int getLength() {
      return length;
    }

    @Override
    public int getOffset() {
      return offset;
    }

    @Override
    public boolean isSimpleTextEdit() {
      return nodes.isEmpty();
    }
  }

  /**
   * Inserting or removing a piece of content.
   */
  private final class PieceEdit extends AbstractUndoableEdit implements AuthorEdit {
    /** The piece, with the nodes it holds now. */
    private Piece piece;
    /** <code>true</code> when the edit inserted the piece. */
    private final boolean insertion;

    PieceEdit(Piece piece, boolean insertion) {
      this.piece = piece;
      this.insertion = insertion;
    }

    @Override
    public void undo() throws CannotUndoException {
      super.undo();
      try {
        if (insertion) {
          piece = applyRemove(piece.offset, piece.offset + piece.chars.length() - 1);
        } else {
          applyInsert(piece);
        }
      } catch (BadLocationException e) {
        CannotUndoException ex = new CannotUndoException();
        ex.initCause(e);
        throw ex;
      }
    }

    @Override
    public void redo() throws CannotRedoException {
      super.redo();
      try {
        if (insertion) {
          applyInsert(piece);
        } else {
          piece = applyRemove(piece.offset, piece.offset + piece.chars.length() - 1);
        }
      } catch (BadLocationException e) {
        CannotRedoException ex = new CannotRedoException();
        ex.initCause(e);
        throw ex;
      }
    }

    @Override
    public List<AuthorNode> getChangedNodes() {
      List<AuthorNode> changed = new ArrayList<>();
      if (piece.parent != null) {
        changed.add(piece.parent);
      }
      changed.addAll(piece.tops);
      return changed;
    }

    @Override
    public boolean isNodeEdit() {
      return true;
    }

    @Override
    public boolean isReadOnly() {
      return false;
    }

    @Override
    public String getPresentationName() {
      return insertion ? "Insert" : "Delete";
    }
  }

  /**
   * Setting or removing an attribute.
   */
  private final class AttributeChange extends AbstractUndoableEdit implements AuthorEdit, AttributeEdit {
    private final ElementNode element;
    private final String name;
    private final AttrValue oldValue;
    private final AttrValue newValue;

    AttributeChange(ElementNode element, String name, AttrValue oldValue, AttrValue newValue) {
      this.element = element;
      this.name = name;
      this.oldValue = oldValue;
      this.newValue = newValue;
    }

    /**
     * Gives the attribute a value (<code>null</code> removes it) and tells the listeners.
     */
    void apply(AttrValue value) {
      AttributeChangeEvent event = new AttributeChangeEvent(element, name);
      for (AuthorListener l : authorListeners) {
        l.beforeAttributeChange(event);
      }
      for (DocumentChangeListener l : documentListeners) {
        l.beforeAttributeChange(event);
      }
      if (value == null) {
        element.removeAttributeInternal(name);
      } else {
        element.setAttributeInternal(name, value);
      }
      for (AuthorListener l : authorListeners) {
        l.attributeChanged(event);
      }
      for (DocumentChangeListener l : documentListeners) {
        l.attributeChanged(event);
      }
    }

    @Override
    public void undo() throws CannotUndoException {
      super.undo();
      apply(oldValue);
    }

    @Override
    public void redo() throws CannotRedoException {
      super.redo();
      apply(newValue);
    }

    @Override
    public String getAttributeName() {
      return name;
    }

    @Override
    public List<AuthorNode> getChangedNodes() {
      return Collections.<AuthorNode>singletonList(element);
    }

    @Override
    public boolean isNodeEdit() {
      return true;
    }

    @Override
    public boolean isReadOnly() {
      return false;
    }
  }

  /**
   * Setting or removing a pseudo class.
   */
  private final class PseudoClassChange extends AbstractUndoableEdit {
    private final ElementNode element;
    private final String pseudoClass;
    private final boolean set;

    PseudoClassChange(ElementNode element, String pseudoClass, boolean set) {
      this.element = element;
      this.pseudoClass = pseudoClass;
      this.set = set;
    }

    /**
     * Sets or removes the pseudo class.
     */
    void apply(boolean on) {
      if (on) {
        setPseudoClass(pseudoClass, element);
      } else {
        removePseudoClass(pseudoClass, element);
      }
    }

    @Override
    public void undo() throws CannotUndoException {
      super.undo();
      apply(!set);
    }

    @Override
    public void redo() throws CannotRedoException {
      super.redo();
      apply(set);
    }
  }

  /**
   * What the document filter calls to change the document past itself.
   */
  private final class FilterBypass implements InternalFilterBypass {
    /** <code>true</code> while the filter is bypassed for every edit. */
    boolean bypassed;

    @Override
    public void surroundInFragment(String xmlFragment, int startOffset, int endOffset) throws AuthorOperationException {
      surroundRaw(createNewDocumentFragmentInContext(xmlFragment, startOffset), startOffset, endOffset);
    }

    @Override
    public void surroundInFragment(AuthorDocumentFragment fragment, int startOffset, int endOffset)
        throws AuthorOperationException {
      surroundRaw(fragment, startOffset, endOffset);
    }

    @Override
    public void insertText(int offset, String text) {
      insertTextRaw(offset, text);
    }

    @Override
    public void insertFragment(int offset, AuthorDocumentFragment fragment) {
      insertFragmentRaw(offset, fragment);
    }

    @Override
    public boolean insertNode(int offset, AuthorNode node) {
      return insertNodeRaw(offset, node);
    }

    @Override
    public void insertMultipleElements(AuthorElement element, String[] inserted, int[] offsets, String namespace) {
      runBypassed(() -> AuthorDocumentControllerImpl.this.insertMultipleElements(element, inserted, offsets, namespace));
    }

    @Override
    public boolean insertMultipleFragments(AuthorElement element, AuthorDocumentFragment[] fragment, int[] offsets) {
      runBypassed(() -> AuthorDocumentControllerImpl.this.insertMultipleFragments(element, fragment, offsets));
      return true;
    }

    @Override
    public boolean delete(int startOffset, int endOffset, boolean modifyXML) {
      return deleteTracked(startOffset, endOffset);
    }

    @Override
    public boolean deleteNode(AuthorNode node) {
      return deleteRaw(node.getStartOffset(), node.getEndOffset());
    }

    @Override
    public void multipleDelete(AuthorElement element, int[] startOffsets, int[] endOffsets) {
      runBypassed(() -> AuthorDocumentControllerImpl.this.multipleDelete(element, startOffsets, endOffsets));
    }

    @Override
    public void renameElement(AuthorElement element, String newName, Object customData) {
      renameRaw(element, newName);
    }

    @Override
    public void setAttribute(String name, AttrValue value, AuthorElement element) {
      changeAttribute(name, value, element);
    }

    @Override
    public void removeAttribute(String attributeName, AuthorElement element) {
      changeAttribute(attributeName, null, element);
    }

    @Override
    public boolean split(AuthorNode node, int offset) {
      return splitRaw(node, offset);
    }

    @Override
    public void surroundWithNode(AuthorNode toSurround, int startOffset, int endOffset, boolean surroundExactly) {
      try {
        AuthorDocumentFragment fragment = toSurround.getStartOffset() >= 0 && toSurround.getContent() != null
            ? new AuthorDocumentFragment(toSurround.getContent(),
                Collections.singletonList(toSurround), toSurround.getStartOffset(), toSurround.getEndOffset())
            : null;
        if (fragment == null) {
          ContentBuffer content = new ContentBuffer();
          content.insertChars(0, new char[] {MARKER, MARKER}, 0, 2);
          ((ContainerNode) toSurround).initPositions(content, 0, 1);
          fragment = new AuthorDocumentFragment(content, Collections.singletonList(toSurround), 0, 1);
        }
        surroundRaw(fragment, startOffset, endOffset);
      } catch (BadLocationException | AuthorOperationException e) {
        logger.warn(e.getMessage(), e);
      }
    }

    @Override
    public void surroundInText(String xmlPrefix, String xmlSuffix, int startOffset, int endOffset)
        throws AuthorOperationException {
      runBypassed(() -> {
        try {
          AuthorDocumentControllerImpl.this.surroundInText(xmlPrefix, xmlSuffix, startOffset, endOffset);
        } catch (AuthorOperationException e) {
          logger.warn(e.getMessage(), e);
        }
      });
    }

    @Override
    public void setDoctype(AuthorDocumentType newDoctype) {
      runBypassed(() -> AuthorDocumentControllerImpl.this.setDoctype(newDoctype));
    }

    @Override
    public void setMultipleDistinctAttributes(int startOffset, int[] elementOffsets,
        List<Map<String, AttrValue>> attributeInfo) {
      runBypassed(() -> AuthorDocumentControllerImpl.this.setMultipleDistinctAttributes(
          startOffset, elementOffsets, attributeInfo));
    }

    @Override
    public void setMultipleAttributes(int startOffset, int[] elementOffsets, Map<String, AttrValue> attributeInfo) {
      runBypassed(() -> AuthorDocumentControllerImpl.this.setMultipleAttributes(
          startOffset, elementOffsets, attributeInfo));
    }

    @Override
    public AuthorPersistentHighlight addCommentMarker(int startOffset, int endOffset, String comment, String author) {
      LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
      attrs.put("comment", comment);
      attrs.put("author", author);
      attrs.put("timestamp", ro.dalvetec.ecss.changetracking.ChangeTrackingMarkers.formatDate(System.currentTimeMillis()));
      return addHighlight(PersistentHighlightType.COMMENT, startOffset, endOffset, attrs);
    }

    @Override
    public AuthorPersistentHighlight addPersistentMarker(PersistentHighlightType commentType, int startOffset,
        int endOffset, Map<String, String> attributes) {
      return addHighlight(commentType, startOffset, endOffset,
          attributes != null ? new LinkedHashMap<>(attributes) : new LinkedHashMap<String, String>());
    }

    @Override
    public boolean removeMarker(AuthorPersistentHighlight highlight) {
      return removeHighlight(highlight);
    }

    @Override
    public void setFilterBypassed(boolean isFilterBypassed) {
      this.bypassed = isFilterBypassed;
    }

    /**
     * Runs an edit with the filter bypassed.
     */
    private void runBypassed(Runnable edit) {
      boolean old = bypassed;
      bypassed = true;
      try {
        edit.run();
      } finally {
        bypassed = old;
      }
    }
  }

  // ---------------------------------------------------------------- persistent highlights

  /**
   * Adds a persistent highlight (a comment, a change or a custom one) over a range, end included.
   *
   * @return The highlight, <code>null</code> when the range is outside the document.
   */
  private PositionedHighlight addHighlight(PersistentHighlightType type, int startOffset, int endOffset,
      LinkedHashMap<String, String> attrs) {
    try {
      Content content = document.getContent();
      if (type != PersistentHighlightType.COMMENT && type != PersistentHighlightType.CUSTOM_HIGHLIGHT) {
        // Tracked changes go to the store of the changes.
        TrackedChangeHighlight change = new TrackedChangeHighlight(type, attrs);
        change.setStartPosition(content.createPosition(startOffset));
        change.setEndPosition(content.createPosition(endOffset));
        getLayoutContext().getTrackChanges().insertChange(change, true);
        return change;
      }
      CommentHighlight highlight = getLayoutContext().getComments().addPersistentHighlight(
          content.createPosition(startOffset), content.createPosition(endOffset), type, attrs, false);
      return highlight;
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Removes a persistent highlight.
   *
   * @return <code>true</code> if it was there.
   */
  private boolean removeHighlight(AuthorPersistentHighlight highlight) {
    if (highlight instanceof Range
        && getLayoutContext().getTrackChanges().accepts((Range) highlight, false)) {
      return true;
    }
    if (highlight instanceof Range) {
      List<Range> ranges = new ArrayList<>();
      ranges.add((Range) highlight);
      getLayoutContext().getComments().removeHighlights(ranges, false);
      return true;
    }
    return false;
  }

  /**
   * Adds a persistent highlight over a range, end included.
   *
   * @param type The kind of highlight.
   * @param startOffset The start offset.
   * @param endOffset The end offset, inclusive.
   * @param properties The properties of the highlight.
   * @return The highlight, <code>null</code> when the range is outside the document.
   */
  public PositionedHighlight addPersistentHighlight(PersistentHighlightType type, int startOffset, int endOffset,
      Map<String, String> properties) {
    if (filtered()) {
      return (PositionedHighlight) documentFilter.addPersistentMarker(filterBypass, type, startOffset, endOffset,
          properties);
    }
    return addHighlight(type, startOffset, endOffset,
        properties != null ? new LinkedHashMap<>(properties) : new LinkedHashMap<String, String>());
  }

  /**
   * Adds a comment over a range, end included.
   */
  @Override
  public void addComment(int startOffset, int endOffset, String comment) {
    insertComment(startOffset, endOffset, comment);
  }

  /**
   * Adds a comment of the current author over a range, end included.
   */
  public void insertComment(int startOffset, int endOffset, String comment) {
    if (filtered()) {
      documentFilter.addCommentMarker(filterBypass, startOffset, endOffset, comment, getLayoutContext().getAuthor());
    } else {
      filterBypass.addCommentMarker(startOffset, endOffset, comment, getLayoutContext().getAuthor());
    }
  }

  /**
   * Adds a reply to a comment.
   */
  public void insertReply(Range range, String text) {
    LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
    attrs.put("comment", text);
    insertReplyWithProperties(range, attrs);
  }

  /**
   * Adds a reply with properties to a comment: a comment over the same range that names its parent.
   */
  public void insertReplyWithProperties(Range range, Map<String, String> properties) {
    LinkedHashMap<String, String> attrs = new LinkedHashMap<>(properties);
    attrs.put("author", getLayoutContext().getAuthor());
    attrs.put("timestamp", ro.dalvetec.ecss.changetracking.ChangeTrackingMarkers.formatDate(System.currentTimeMillis()));
    if (range.getProperty("id") == null) {
      // The comment answered gets an ID of its own, which its replies name.
      getLayoutContext().getComments().setHighlightAttribute(range, "id", newCommentId(), false);
    }
    attrs.put("id", newCommentId());
    attrs.put("parentID", range.getId());
    addHighlight(PersistentHighlightType.COMMENT, range.getStartOffset(), range.getEndOffset(), attrs);
  }

  /** Makes the IDs of the comments told apart, with the time they are made. */
  private static final java.util.concurrent.atomic.AtomicLong COMMENT_IDS = new java.util.concurrent.atomic.AtomicLong();

  /**
   * @return An ID for a comment that no other comment made in this program has.
   */
  private static String newCommentId() {
    return "dc" + Long.toString(System.currentTimeMillis(), 36) + Long.toString(COMMENT_IDS.incrementAndGet(), 36);
  }

  /**
   * Changes the text of a comment.
   */
  public void editCommentHighlight(CommentHighlight commentHighlight, String text) {
    getLayoutContext().getComments().setHighlightAttribute(commentHighlight, "comment", text, false);
  }

  /**
   * Changes the comment of the change at an offset.
   */
  public void editChangeComment(int offset, String text) {
    Range change = getLayoutContext().getTrackChanges().getChangeAt(offset);
    if (change != null) {
      change.setProperty("comment", text);
    }
  }

  /**
   * Marks a comment as done, or not.
   */
  public void setMarkedAsDone(Range range, boolean done) {
    getLayoutContext().getComments().setHighlightAttribute(range, "flag", done ? "done" : "", false);
  }

  /**
   * Removes a comment with the replies to it.
   */
  @Override
  public void removeComment(CommentHighlight commentHighlight) {
    List<Range> replies = getLayoutContext().getComments().getChildHighlights(commentHighlight);
    beginCompoundEdit();
    try {
      for (int i = replies.size() - 1; i >= -1; i--) {
        Range comment = i >= 0 ? replies.get(i) : commentHighlight;
        if (filtered()) {
          documentFilter.removeMarker(filterBypass, comment);
        } else {
          removeHighlight(comment);
        }
      }
    } finally {
      endCompoundEdit();
    }
  }

  /**
   * Removes a comment highlight.
   */
  public void removeCommentHighlight(CommentHighlight commentHighlight) {
    removeComment(commentHighlight);
  }

  /**
   * Removes a persistent highlight.
   */
  public void removePersistentHighlight(CommentHighlight commentHighlight) {
    removeComment(commentHighlight);
  }

  @Override
  public void setHighlightProperties(AuthorPersistentHighlight highlight, LinkedHashMap<String, String> properties) {
    setPersistentHighlightProperties(highlight, properties, false);
  }

  /**
   * Sets properties of a persistent highlight.
   */
  public void setPersistentHighlightProperties(AuthorPersistentHighlight highlight,
      LinkedHashMap<String, String> properties, boolean disableRollback) {
    if (highlight instanceof Range) {
      getLayoutContext().getComments().setHighlightAttributes((Range) highlight, properties, disableRollback);
    }
  }

  @Override
  public void removeHighlightProperties(AuthorPersistentHighlight highlight, List<String> names) {
    if (highlight instanceof Range) {
      for (String name : names) {
        getLayoutContext().getComments().setHighlightAttribute((Range) highlight, name, null, false);
      }
    }
  }

  // ---------------------------------------------------------------- XPath

  /**
   * A W3C DOM copy of the document, with the author node of each DOM node.
   */
  private final class DomView {
    /** The author node of each DOM node. */
    final Map<org.w3c.dom.Node, AuthorNode> authorNodes = new IdentityHashMap<>();
    /** The DOM node of each author node. */
    final Map<AuthorNode, org.w3c.dom.Node> domNodes = new IdentityHashMap<>();
    /** The DOM document. */
    final org.w3c.dom.Document dom;

    DomView(boolean namespaces) throws Exception {
      javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(namespaces);
      dom = factory.newDocumentBuilder().newDocument();
      authorNodes.put(dom, document);
      domNodes.put(document, dom);
      int from = document.getStartOffset() >= 0 ? document.getStartOffset() + 1 : 0;
      int to = document.getStartOffset() >= 0 ? document.getEndOffset() - 1 : document.getContent().getLength() - 1;
      build(document, dom, from, to, namespaces);
    }

    private void build(ContainerNode node, org.w3c.dom.Node target, int from, int to, boolean namespaces)
        throws BadLocationException {
      Content content = document.getContent();
      int pos = from;
      for (ContainerNode child : kids(node)) {
        if (child.getStartOffset() > pos && target != dom) {
          String text = content.getString(pos, child.getStartOffset() - pos).replace("\0", "");
          if (!text.isEmpty()) {
            target.appendChild(dom.createTextNode(text));
          }
        }
        org.w3c.dom.Node domChild = null;
        int inner = child.getEndOffset() - child.getStartOffset() - 1;
        String innerText = inner > 0 ? content.getString(child.getStartOffset() + 1, inner) : "";
        if (child.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          ElementNode element = (ElementNode) child;
          org.w3c.dom.Element domElement = namespaces
              ? dom.createElementNS(element.getNamespace(), element.getName()) : dom.createElement(element.getName());
          for (int i = 0; i < element.getAttributesCount(); i++) {
            String name = element.getAttributeAtIndex(i);
            String value = element.getAttribute(name).getValue();
            if (!namespaces) {
              domElement.setAttribute(name, value);
            } else if (name.equals("xmlns") || name.startsWith("xmlns:")) {
              domElement.setAttributeNS("http://www.w3.org/2000/xmlns/", name, value);
            } else {
              domElement.setAttributeNS(element.getAttributeNamespace(name), name, value);
            }
          }
          domChild = domElement;
          target.appendChild(domElement);
          build(child, domElement, child.getStartOffset() + 1, child.getEndOffset() - 1, namespaces);
        } else if (child.getType() == AuthorNode.NODE_TYPE_COMMENT) {
          domChild = dom.createComment(innerText.replace("\0", ""));
          target.appendChild(domChild);
        } else if (child.getType() == AuthorNode.NODE_TYPE_PI) {
          String data = innerText.replace("\0", "");
          int space = data.indexOf(' ');
          domChild = dom.createProcessingInstruction(space > 0 ? data.substring(0, space) : data,
              space > 0 ? data.substring(space + 1) : "");
          target.appendChild(domChild);
        } else {
          build(child, target, child.getStartOffset() + 1, child.getEndOffset() - 1, namespaces);
        }
        if (domChild != null) {
          authorNodes.put(domChild, child);
          domNodes.put(child, domChild);
        }
        pos = child.getEndOffset() + 1;
      }
      if (pos <= to && target != dom) {
        String text = content.getString(pos, to - pos + 1).replace("\0", "");
        if (!text.isEmpty()) {
          target.appendChild(dom.createTextNode(text));
        }
      }
    }
  }

  /**
   * Evaluates an XPath expression over the document.
   *
   * @param xpath The expression.
   * @param contextNode The context node, <code>null</code> for the document.
   * @param allowNamespaces <code>true</code> to match the names with their namespaces, with the
   *          prefixes of the root element.
   * @return The author nodes found, and for the other results their text.
   */
  private Object[] evaluate(String xpath, AuthorNode contextNode, boolean allowNamespaces)
      throws AuthorOperationException {
    try {
      DomView view = new DomView(allowNamespaces);
      javax.xml.xpath.XPath evaluator = javax.xml.xpath.XPathFactory.newDefaultInstance().newXPath();
      final AuthorElement root = document.getRootElement();
      if (allowNamespaces && root != null && root.getNamespaceContext() != null) {
        evaluator.setNamespaceContext(new javax.xml.namespace.NamespaceContext() {
          @Override
          public String getNamespaceURI(String prefix) {
            String ns = root.getNamespaceContext().getNamespaceForPrefix(prefix);
            return ns != null ? ns : javax.xml.XMLConstants.NULL_NS_URI;
          }

          @Override
          public String getPrefix(String namespaceURI) {
            return root.getNamespaceContext().getPrefixForNamespace(namespaceURI);
          }

          @Override
          public java.util.Iterator<String> getPrefixes(String namespaceURI) {
            String prefix = getPrefix(namespaceURI);
            return prefix != null ? Collections.singletonList(prefix).iterator()
                : Collections.<String>emptyIterator();
          }
        });
      }
      javax.xml.xpath.XPathExpression expression = evaluator.compile(xpath);
      org.w3c.dom.Node context = contextNode != null && view.domNodes.containsKey(contextNode)
          ? view.domNodes.get(contextNode) : view.dom;
      List<Object> results = new ArrayList<>();
      try {
        org.w3c.dom.NodeList found = (org.w3c.dom.NodeList) expression.evaluate(context,
            javax.xml.xpath.XPathConstants.NODESET);
        for (int i = 0; i < found.getLength(); i++) {
          AuthorNode authorNode = view.authorNodes.get(found.item(i));
          results.add(authorNode != null ? authorNode : found.item(i).getTextContent());
        }
      } catch (javax.xml.xpath.XPathExpressionException notNodes) {
        results.add(expression.evaluate(context, javax.xml.xpath.XPathConstants.STRING));
      }
      return results.toArray();
    } catch (Exception e) {
      throw new AuthorOperationException("Cannot evaluate the XPath expression " + xpath + ": " + e.getMessage(), e);
    }
  }

  /**
   * @return The author nodes among the results.
   */
  private static AuthorNode[] nodesOf(Object[] results) {
    List<AuthorNode> nodes = new ArrayList<>();
    for (Object r : results) {
      if (r instanceof AuthorNode) {
        nodes.add((AuthorNode) r);
      }
    }
    return nodes.toArray(new AuthorNode[0]);
  }

  @Override
  public Object[] evaluateXPath(String xpathExpression, boolean useContext, boolean showWarnings,
      boolean processXIncludeAndExternalEntities, boolean allowNull) throws AuthorOperationException {
    return evaluate(xpathExpression, null, true);
  }

  @Override
  public Object[] evaluateXPath(String xpathExpression, AuthorNode contextNode, boolean allowNamespaces,
      boolean showWarnings, boolean processXIncludeAndExternalEntities, boolean allowNull)
      throws AuthorOperationException {
    return evaluate(xpathExpression, contextNode, allowNamespaces);
  }

  @Override
  public Object[] evaluateXPath(String xPathExpression, boolean allowNamespaces,
      boolean processXIncludeAndExternalEntities, boolean validate) throws AuthorOperationException {
    return evaluate(xPathExpression, null, allowNamespaces);
  }

  @Override
  public Object[] evaluateXPath(String xPathExpression, AuthorNode contextNode, boolean allowNamespaces,
      boolean showWarnings, boolean processXIncludeAndExternalEntities, boolean allowNull, XPathVersion version)
      throws AuthorOperationException {
    return evaluate(xPathExpression, contextNode, allowNamespaces);
  }

  @Override
  public AuthorNode[] findNodesByXPath(String xpath, boolean useContext, boolean showWarnings,
      boolean processXIncludeAndExternalEntities, boolean allowNull) throws AuthorOperationException {
    return nodesOf(evaluate(xpath, null, true));
  }

  @Override
  public AuthorNode[] findNodesByXPath(String xpath, boolean useContext, boolean processXIncludeAndExternalEntities,
      boolean validate) throws AuthorOperationException {
    return nodesOf(evaluate(xpath, null, true));
  }

  @Override
  public AuthorNode[] findNodesByXPath(String xPathExpression, AuthorNode contextNode, boolean allowNamespaces,
      boolean showWarnings, boolean processXIncludeAndExternalEntities, boolean allowNull)
      throws AuthorOperationException {
    return nodesOf(evaluate(xPathExpression, contextNode, allowNamespaces));
  }

  @Override
  public AuthorNode[] findNodesByXPath(String xPathExpression, AuthorNode contextNode, boolean allowNamespaces,
      boolean showWarnings, boolean processXIncludeAndExternalEntities, boolean allowNull, XPathVersion version)
      throws AuthorOperationException {
    return nodesOf(evaluate(xPathExpression, contextNode, allowNamespaces));
  }

  @Override
  public AuthorNode[] findNodesByXPath(String xPathExpression, AuthorNode contextNode, boolean allowNamespaces,
      boolean showWarnings, boolean processXIncludeAndExternalEntities, boolean allowNull, XPathVersion version,
      boolean useCache) throws AuthorOperationException {
    return nodesOf(evaluate(xPathExpression, contextNode, allowNamespaces));
  }

  /**
   * Finds nodes by an XPath expression, namespaces matched.
   */
  public AuthorNode[] findNodes(String xpath, Object contextNode, boolean useContext, boolean showWarnings,
      boolean processXIncludes, boolean allowNull, int version, Usage usage) {
    try {
      return nodesOf(evaluate(xpath, contextNode instanceof AuthorNode ? (AuthorNode) contextNode : null, true));
    } catch (AuthorOperationException e) {
      logger.warn(e.getMessage(), e);
      return new AuthorNode[0];
    }
  }

  @Override
  public int getXPathLocationOffset(String xpath, String position) throws AuthorOperationException {
    return getXPathLocationOffset(xpath, position, false);
  }

  @Override
  public int getXPathLocationOffset(String xpath, String position, boolean processXIncludeAndExternalEntities)
      throws AuthorOperationException {
    AuthorNode[] nodes = findNodesByXPath(xpath, false, processXIncludeAndExternalEntities, false);
    if (nodes.length == 0) {
      throw new AuthorOperationException("No node found by the XPath expression " + xpath);
    }
    return relativeOffset(nodes[0], position);
  }

  @Override
  public String getXPathExpression(int offset) throws BadLocationException {
    return getXPathExpression(offset, true);
  }

  /**
   * The path of indexed element names from the root down to the node at the offset.
   */
  @Override
  public String getXPathExpression(int offset, boolean useNamespace) throws BadLocationException {
    StringBuilder path = new StringBuilder();
    for (AuthorNode n = getNodeAtOffset(offset); n != null && n.getType() == AuthorNode.NODE_TYPE_ELEMENT;
        n = n.getParent()) {
      String name = useNamespace ? n.getName() : ((AuthorElement) n).getLocalName();
      int index = 1;
      for (ContainerNode sibling : kids(n.getParent())) {
        if (sibling == n) {
          break;
        }
        if (sibling.getType() == AuthorNode.NODE_TYPE_ELEMENT && sibling.getName().equals(n.getName())) {
          index++;
        }
      }
      path.insert(0, "/" + name + "[" + index + "]");
    }
    return path.toString();
  }

  @Override
  public AuthorXPathExpressionBuilder getXPathExpressionBuilder(int offset) throws BadLocationException {
    final String expression = getXPathExpression(offset);
    return new AuthorXPathExpressionBuilder() {
      @Override
      public String toString() {
        return expression;
      }
    };
  }

  // ---------------------------------------------------------------- notifications

  /**
   * Tells the listeners that an attribute changed.
   */
  public void fireAttributeChanged(AttributeChangeEvent event) {
    for (AuthorListener l : authorListeners) {
      l.attributeChanged(event);
    }
    for (DocumentChangeListener l : documentListeners) {
      l.attributeChanged(event);
    }
  }

  /**
   * Tells the document listeners that the style of a node changed.
   */
  public void fireNodeChanged(NodeStyleHolder nodeStyle) {
    for (DocumentChangeListener l : documentListeners) {
      l.nodeStyleChanged(nodeStyle);
    }
  }

  /**
   * Tells the document listeners that a node changed: its rendering is computed again.
   *
   * @param event The change.
   */
  @Override
  public void fireNodeChanged(NodeChangeEvent event) {
    fireNodeChanged(new NodeStyleHolder(event.getNode(), null));
  }

  /**
   * Tells the document listeners that a node changed (as a renamed element): its rendering is
   * computed again.
   *
   * @param node The changed node.
   */
  public void fireNodeChanged(ContainerNode node) {
    fireNodeChanged(new NodeStyleHolder(node, null));
  }

  /**
   * Tells the document listeners that the content of an element is about to change.
   */
  public void fireNodeChanging(ElementNode element) {
    for (DocumentChangeListener l : documentListeners) {
      l.containerChanged(element);
    }
  }

  /**
   * Tells the document listeners that the styles of the document changed.
   */
  public void fireStylesChanged(StyleHolder oldStyles, StyleHolder newStyles) {
    for (DocumentChangeListener l : documentListeners) {
      l.stylesRefreshed(oldStyles != newStyles);
    }
  }

  /**
   * Tells the document listeners that the rendering of a node must be computed again.
   */
  @Override
  public void refreshNodeReferences(AuthorNode authorNode) {
    if (authorNode instanceof ContainerNode) {
      fireNodeChanged(new NodeStyleHolder((ContainerNode) authorNode, null));
    }
  }

  /**
   * Drops the cached styles of a node: its style is computed again.
   */
  public void clearStyleCache(ContainerNode node) {
    node.setElementStyle(null);
  }

  /**
   * The rendering of a node is no longer valid: its computed style is dropped.
   *
   * @param node The node.
   */
  @Override
  public void invalidateNode(ContainerNode node) {
    clearStyleCache(node);
  }

  /**
   * @return The filter of the nodes the layout leaves out (navigation skips them), or
   * <code>null</code>.
   */
  @Override
  public Object getNodeFilter() {
    LayoutContext context = getLayoutContext();
    return context != null ? context.getNodeFilter() : null;
  }

  /** Told when the rendering information of nodes changes. */
  private RenderingInfoChangedListener renderingInfoChangedListener;

  @Override
  public void setRenderingInfoChangedListener(RenderingInfoChangedListener listener) {
    this.renderingInfoChangedListener = listener;
  }

  @Override
  public void disableLayoutUpdate() {
    layoutUpdatesDisabled++;
  }

  @Override
  public void enableLayoutUpdate(AuthorNode nodeToFocus) {
    if (layoutUpdatesDisabled > 0) {
      layoutUpdatesDisabled--;
    }
    if (layoutUpdatesDisabled == 0 && nodeToFocus instanceof ContainerNode) {
      refreshNodeReferences(nodeToFocus);
    }
  }

  /**
   * @return <code>true</code> while the layout updates are disabled.
   */
  public boolean isLayoutUpdateDisabled() {
    return layoutUpdatesDisabled > 0;
  }

  /** Turns the layout updates of this controller off and on. */
  private final UpdateManager updateManager = new UpdateManager();

  /**
   * @return What turns the layout updates off and on, as the in-place editors use it around
   * changes that are shown once, at the end.
   */
  public UpdateManager getUpdateManager() {
    return updateManager;
  }

  /**
   * Turns the layout updates of the controller off and on: each turn off is matched by a turn on
   * ({@link #disableLayoutUpdate()}, {@link #enableLayoutUpdate(AuthorNode)}).
   */
  public final class UpdateManager {
    /**
     * @param enabled <code>false</code> to stop the layout updates, <code>true</code> to start
     * them again.
     */
    public void setEnabled(boolean enabled) {
      if (enabled) {
        enableLayoutUpdate(null);
      } else {
        disableLayoutUpdate();
      }
    }
  }

  /**
   * Records the selection before and after an operation, so that undo and redo select again.
   */
  @Override
  public void markSelection(List<int[]> oldSelIntervals, int oldCaretOffset,
      SelectionInterpretationMode oldSelectionInterpretationMode, List<int[]> newSelIntervals, int newCaretOffset,
      SelectionInterpretationMode newSelectionInterpretationMode) {
    selectionStart = newCaretOffset;
    selectionEnd = newCaretOffset;
    if (newSelIntervals != null && !newSelIntervals.isEmpty()) {
      selectionStart = newSelIntervals.get(0)[0];
      selectionEnd = newSelIntervals.get(newSelIntervals.size() - 1)[1];
    }
  }

  /** The start of the selection asked by the last edit. */
  private int selectionStart = -1;

  /** The end of the selection asked by the last edit. */
  private int selectionEnd = -1;

  /**
   * Asks for a selection after an edit.
   */
  @Override
  public void setSelection(int start, int end) {
    selectionStart = start;
    selectionEnd = end;
  }

  /**
   * Asks for a selection after an edit.
   */
  @Override
  public void select(int start, int end) {
    setSelection(start, end);
  }

  /**
   * @return The start and end of the selection asked by the last edit, <code>null</code> if none.
   */
  public int[] getRequestedSelection() {
    return selectionStart >= 0 ? new int[] {selectionStart, selectionEnd} : null;
  }

  /**
   * @param offset An offset.
   * @param length The length inserted there.
   * @return The offset after the inserted content.
   */
  @Override
  public int getOffsetAfterInsert(int offset, int length) {
    return offset + length;
  }

  /**
   * @param start A start offset.
   * @param end An end offset, inclusive.
   * @return The start of the node exactly in the range, else the start offset.
   */
  @Override
  public int getOffsetForRange(int start, int end) {
    AuthorNode node = findFullySelectedNode(start, end, true);
    return node != null && node.getStartOffset() == start && node.getEndOffset() == end ? node.getStartOffset() : start;
  }

  /**
   * @return The node exactly in the range when there is a selection, else the node holding the start.
   */
  @Override
  public ContainerNode getNodeForRange(int start, int end, boolean hasSelection) {
    if (hasSelection) {
      AuthorNode node = findFullySelectedNode(start, end - 1, true);
      if (node instanceof ContainerNode && node.getStartOffset() == start && node.getEndOffset() == end - 1) {
        return (ContainerNode) node;
      }
    }
    return getNodeAt(start);
  }

  /**
   * @return The node the selection is in.
   */
  @Override
  public ContainerNode getNodeForSelection(int start, int end, boolean hasSelection) {
    return hasSelection ? commonContainer(start, Math.max(start, end - 1)) : getNodeAt(start);
  }

  /**
   * Lets go of the document and the listeners.
   *
   * @param reason Why the controller is let go.
   * @param keepDocument <code>true</code> to keep the document.
   */
  public void release(Object reason, boolean keepDocument) {
    authorListeners.clear();
    documentListeners.clear();
    editListeners.clear();
    highlightListeners.clear();
    caretListeners.clear();
    undoManager.discardAllEdits();
    if (!keepDocument) {
      document = null;
    }
  }

  @Override
  public AuthorFilteredContent getFilteredContent(int offset, int length, AuthorNodesFilter filter) {
    // The filtered content offers no members of its own.
    return new AuthorFilteredContent() {
    };
  }

  /**
   * The document model keeps no unparsed entity declarations.
   *
   * @return <code>null</code>.
   */
  @Override
  public String getUnparsedEntityUri(AuthorNode node, String entityName) {
    return null;
  }

  // ---------------------------------------------------------------- settings and collaborators

  /** Gives the author access of the document's editor. */
  private AuthorAccessProvider authorAccessSupplier;

  /**
   * @param authorAccessSupplier Gives the author access of the document's editor.
   */
  public void setAuthorAccessSupplier(AuthorAccessProvider authorAccessSupplier) {
    this.authorAccessSupplier = authorAccessSupplier;
  }

  @Override
  public AuthorAccessProvider getAuthorAccessSupport() {
    return authorAccessSupplier;
  }

  /** <code>true</code> to allow edits of a read-only context. */
  private boolean canEditReadOnlyContext;

  /**
   * @param canEditReadOnlyContext <code>true</code> to allow edits of a read-only context.
   */
  public void setCanEditReadOnlyContext(boolean canEditReadOnlyContext) {
    this.canEditReadOnlyContext = canEditReadOnlyContext;
  }

  /** The document whose styles and references this one is shown in; <code>null</code> for its own. */
  private AuthorDocumentImpl documentContext;

  @Override
  public void setDocumentContext(Object documentContext) {
    this.documentContext = (AuthorDocumentImpl) documentContext;
  }

  /**
   * @return The document whose styles and references this one is shown in: the one that was set,
   * else the edited document.
   */
  public AuthorDocumentImpl getDocumentContext() {
    return documentContext != null ? documentContext : getDocumentNode();
  }

  /** Guards the modifications of referenced content. */
  private Object modificationGuard;

  /**
   * @param modificationGuard Guards the modifications of referenced content.
   */
  public void setModificationGuard(Object modificationGuard) {
    this.modificationGuard = modificationGuard;
  }

  /** <code>true</code> when the document may not be changed. */
  private boolean readOnly;

  /**
   * @param readOnly <code>true</code> when the document may not be changed.
   */
  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  /**
   * @return <code>true</code> when the document may not be changed.
   */
  public boolean isReadOnly() {
    return readOnly;
  }

  /** Why the document is read-only. */
  private ReadOnlyReason readOnlyReason;

  /**
   * @param readOnlyReason Why the document is read-only.
   */
  public void setReadOnlyReason(ReadOnlyReason readOnlyReason) {
    this.readOnlyReason = readOnlyReason;
  }

  /**
   * @return Why the document is read-only.
   */
  public ReadOnlyReason getReadOnlyReason() {
    return readOnlyReason;
  }

  @Override
  public void setReadOnlyState(boolean readOnly, ReadOnlyReason reason) {
    setReadOnly(readOnly);
    setReadOnlyReason(readOnly ? reason : null);
  }

  @Override
  public ReadOnlyReason getCurrentReadOnlyReason() {
    return getReadOnlyReason();
  }

  /**
   * Computes again the styles of a node, after its content changed.
   *
   * @param node The node.
   */
  public void refreshNode(ContainerNode node) {
    AuthorDocumentImpl document = getDocumentNode();
    CssStyleModel styles = document != null ? document.getCssStyleModel() : null;
    if (styles != null) {
      styles.refreshStyles(node);
    }
  }

  /**
   * Inserts a fragment.
   *
   * @param offset Where the fragment goes.
   * @param fragment The fragment.
   * @param schemaAware <code>true</code> to insert it as the schema allows, <code>false</code> to
   * insert it as it is.
   */
  public void insertFragment(int offset, AuthorDocumentFragment fragment, boolean schemaAware) {
    if (schemaAware) {
      try {
        insertFragmentSchemaAware(offset, fragment);
      } catch (AuthorOperationException e) {
        throw new IllegalStateException(e.getMessage(), e);
      }
    } else {
      insertFragment(offset, fragment);
    }
  }

  /**
   * Called before a reference node is deleted; nothing needs preparing in the model yet.
   *
   * @param node The node.
   */
  public void beforeRemove(ContainerNode node) {
  }

  /** Expands the references of the document. */
  private ReferenceExpander referenceExpander;

  /**
   * @param referenceExpander Expands the references of the document.
   */
  public void setReferenceExpander(ReferenceExpander referenceExpander) {
    this.referenceExpander = referenceExpander;
    if (referenceExpander != null) {
      referenceExpander.setDocumentController(this);
    }
  }

  /** Told when references are expanded. */
  private ReferenceExpansionListener referenceExpansionListener;

  /**
   * @param referenceExpansionListener Told when references are expanded.
   */
  public void setReferenceExpansionListener(ReferenceExpansionListener referenceExpansionListener) {
    this.referenceExpansionListener = referenceExpansionListener;
    if (referenceExpansionListener != null) {
      referenceExpansionListener.setDocumentController(this);
    }
  }

  @Override
  public ReferenceExpansionListener getReferenceExpansionListener() {
    return referenceExpansionListener;
  }

  /** The host of the reference nodes. */
  private Object referenceNodeHost;

  /**
   * @param referenceNodeHost The host of the reference nodes.
   */
  public void setReferenceNodeHost(Object referenceNodeHost) {
    this.referenceNodeHost = referenceNodeHost;
  }

  /** Resolves the references. */
  private ReferenceResolverComponent referenceResolverComponent;

  /**
   * @param referenceResolverComponent Resolves the references.
   */
  public void setReferenceResolverComponent(ReferenceResolverComponent referenceResolverComponent) {
    this.referenceResolverComponent = referenceResolverComponent;
  }

  /**
   * @param enabled <code>true</code> to record the changes as tracked changes.
   */
  public void setTrackChangesEnabled(boolean enabled) {
    setTrackingChanges(enabled);
  }

  /**
   * @param tracking <code>true</code> to record the changes as tracked changes.
   */
  public void setTrackingChanges(boolean tracking) {
    this.trackChanges = tracking;
    getLayoutContext().getTrackChanges().setTrackingEnabled(tracking);
  }

  /**
   * @return <code>true</code> when the changes are recorded as tracked changes.
   */
  public boolean isTrackingChanges() {
    return trackChanges && !isTrackingSuppressed();
  }

  /** <code>true</code> while change tracking is suppressed for the edits (with no document). */
  private boolean trackingSuppressed;

  /**
   * @param suppressed <code>true</code> to suppress change tracking for the next edits; kept in
   * the edit settings of the document.
   */
  public void setTrackingSuppressed(boolean suppressed) {
    this.trackingSuppressed = suppressed;
    if (document != null) {
      document.getEditSettings().setTrackingSuppressed(suppressed);
    }
  }

  /**
   * @return <code>true</code> while change tracking is suppressed for the edits of the document.
   */
  public boolean isTrackingSuppressed() {
    return document != null ? document.getEditSettings().isTrackingSuppressed() : trackingSuppressed;
  }

  /** <code>false</code> while the views do not follow the changes. */
  private boolean updatesEnabled = true;

  @Override
  public void setUpdatesEnabled(boolean updatesEnabled) {
    this.updatesEnabled = updatesEnabled;
    if (updatesEnabled) {
      for (DocumentChangeListener l : documentListeners) {
        l.changesFlushed();
      }
    }
  }

  @Override
  public boolean isReady() {
    return ready;
  }

  /**
   * @return Where the document's URLs are resolved.
   */
  public UrlProvider getUrlProvider() {
    return urlProvider;
  }

  /**
   * @return The editor component of the document as the DITA fragment insertion asks it for the
   * content completion handler: the editor access given at creation when it is one, else
   * {@link #getEditorComponent()}.
   */
  public ro.dalvetec.ecss.component.AuthorComponent3 getEditorAccess() {
    return editorAccess instanceof ro.dalvetec.ecss.component.AuthorComponent3
        ? (ro.dalvetec.ecss.component.AuthorComponent3) editorAccess : getEditorComponent();
  }

  /**
   * @return The editor support of the document, as the web attribute editing asks it for the
   * content completion handler: {@link #getEditorAccess()}.
   */
  public ro.dalvetec.ecss.component.AuthorComponent3 getEditorSupport() {
    return getEditorAccess();
  }

  /**
   * @return The component that shows the document, given at creation as the editor access (the
   * web author's document context).
   */
  public Object getViewport() {
    return editorAccess;
  }

  /**
   * @return The editor context given at creation.
   */
  public Object getEditorContext() {
    return editorContext;
  }

  /**
   * @return The provider of the content reader (or the document information) given at creation.
   */
  public Object getContentProvider() {
    return contentProvider;
  }

  /**
   * @return Resolves the catalogs.
   */
  public CatalogResolverProvider getCatalogResolverProvider() {
    return catalogResolverProvider;
  }

  /**
   * @return The content completion handler, <code>null</code> if there is none.
   */
  public Object getContentCompletionHandler() {
    return contentCompletionSupplier != null ? contentCompletionSupplier.get() : null;
  }

  /**
   * @return The editor component of the document, as the attribute values and element renames ask
   * it for the content completion handler: the handler the controller was made with, when it is
   * an XML one.
   */
  public ro.dalvetec.ecss.component.AuthorComponent3 getEditorComponent() {
    return () -> {
      Object handler = getContentCompletionHandler();
      return handler instanceof ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler
          ? (ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler) handler : null;
    };
  }

  /**
   * @return The extensions bundle of the document type, <code>null</code> if there is none.
   */
  public ExtensionsBundle getExtensionsBundle() {
    return extensionsBundleSupplier != null ? extensionsBundleSupplier.get() : null;
  }

  @Override
  public ExtensionsBundle getActionEventSupport() {
    return getExtensionsBundle();
  }

  /** The schema manager of the document. */
  private AuthorSchemaManager authorSchemaManager;

  /**
   * @param authorSchemaManager The schema manager of the document.
   */
  public void setAuthorSchemaManager(AuthorSchemaManager authorSchemaManager) {
    this.authorSchemaManager = authorSchemaManager;
  }

  @Override
  public AuthorSchemaManager getAuthorSchemaManager() {
    return authorSchemaManager;
  }

  @Override
  public AuthorSchemaManager getSchemaAwareness() {
    return authorSchemaManager;
  }

  @Override
  public Object getSchemaInfo() {
    return authorSchemaManager;
  }

  /** The strict editing controller. */
  private StrictEditingController strictEditingController;

  /**
   * @return What the strict editing controller allows in the document, that the content
   * completion items are filtered with: enabled while the controller is active, the content
   * allowed at an offset as the controller evaluates its insertion in the element there.
   */
  public StrictEditingContext getSchemaManager() {
    return new StrictEditingContext() {
      @Override
      public boolean isEnabled() {
        return strictEditingController != null && strictEditingController.isActive();
      }

      @Override
      public int getContentCount(ContentDescription description, int offset, short mode)
          throws BadLocationException {
        AuthorNode node = getNodeAtOffset(offset);
        while (node != null && !(node instanceof ElementNode)) {
          node = node.getParent();
        }
        if (node == null || strictEditingController == null) {
          return 0;
        }
        ElementNode parent = (ElementNode) node;
        WhatElementsCanGoHereContext context = strictEditingController.createWhatElementsCanGoHereContext(
            parent, XmlContentCompletionHandler.findElementBefore(parent, offset));
        return strictEditingController.evaluateInsertion(new ContentDescription[] {description}, context,
            parent, mode, offset);
      }
    };
  }

  /**
   * @param strictEditingController The strict editing controller.
   */
  public void setStrictEditingController(StrictEditingController strictEditingController) {
    this.strictEditingController = strictEditingController;
  }

  @Override
  public StrictEditingController getStrictEditingController() {
    return strictEditingController;
  }

  /** Describes nodes and content for the strict editing messages. */
  private DescriptionFactory descriptionFactory;

  /**
   * @param descriptionFactory Describes nodes and content.
   */
  public void setDescriptionFactory(DescriptionFactory descriptionFactory) {
    this.descriptionFactory = descriptionFactory;
  }

  /**
   * @return Describes content through the content rules of this controller; the one set, else one
   *         made for this controller.
   */
  @Override
  public DescriptionFactory getDescriptionFactory() {
    if (descriptionFactory == null) {
      descriptionFactory = new DescriptionFactory(() -> this, null, null);
    }
    return descriptionFactory;
  }

  /** Reports the problems of the edits. */
  private MessageReporter errorReporter;

  /**
   * @param errorReporter Reports the problems of the edits.
   */
  public void setErrorReporter(MessageReporter errorReporter) {
    this.errorReporter = errorReporter;
  }

  /**
   * @return Reports the problems of the edits.
   */
  public MessageReporter getErrorReporter() {
    return errorReporter;
  }

  /** Moves the caret and the selection of the editor that shows the document. */
  private CaretListener2 editor;

  /**
   * @param editor Moves the caret and the selection of the editor that shows the document.
   */
  public void setEditor(CaretListener2 editor) {
    this.editor = editor;
  }

  /**
   * @return Moves the caret and the selection of the editor that shows the document,
   * <code>null</code> when the document is not shown.
   */
  public CaretListener2 getEditor() {
    return editor;
  }

  /** The author component that shows the document. */
  private AuthorComponent authorComponent;

  /**
   * @param authorComponent The author component that shows the document.
   */
  public void setAuthorComponent(AuthorComponent authorComponent) {
    this.authorComponent = authorComponent;
  }

  /**
   * @return The author component that shows the document, <code>null</code> when not shown.
   */
  public AuthorComponent getAuthorComponent() {
    return authorComponent;
  }

  /** Keeps the entity tags of the referenced resources. */
  private AuthorEtagManager authorEtagManager;

  /**
   * @param authorEtagManager Keeps the entity tags of the referenced resources.
   */
  public void setAuthorEtagManager(AuthorEtagManager authorEtagManager) {
    this.authorEtagManager = authorEtagManager;
  }

  /**
   * @return Keeps the entity tags of the referenced resources.
   */
  public AuthorEtagManager getAuthorEtagManager() {
    return authorEtagManager;
  }

  /**
   * @return The change tracking and comments context.
   */
  @Override
  public LayoutContext getHighlightsSupport() {
    return getLayoutContext();
  }

  /**
   * @return The change tracking and comments context of the document.
   */
  public LayoutContext getDocumentInTemplates() {
    return getLayoutContext();
  }

  /**
   * @return The document.
   */
  @Override
  public AuthorDocumentImpl getDocumentNode() {
    return document;
  }

  /**
   * @param offset An offset.
   * @return The node whose marker is at the offset, and which marker; <code>null</code> when the
   * offset is in text or outside the document.
   */
  @Override
  public ro.dalvetec.ecss.view.SentinelInfo getSentinelInfo(int offset) {
    try {
      OffsetInformation info = getContentInformationAtOffset(offset);
      if (info.getPositionType() == OffsetInformation.IN_CONTENT) {
        return null;
      }
      final ContainerNode node = (ContainerNode) info.getNodeForMarkerOffset();
      final boolean start = info.getPositionType() == OffsetInformation.ON_START_MARKER;
      return new ro.dalvetec.ecss.view.SentinelInfo() {
        @Override
        public ContainerNode getNode() {
          return node;
        }

        @Override
        public boolean isStart() {
          return start;
        }
      };
    } catch (BadLocationException e) {
      return null;
    }
  }
}
