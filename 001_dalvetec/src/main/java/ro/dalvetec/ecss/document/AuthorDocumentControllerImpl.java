package ro.dalvetec.ecss.document;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.undo.UndoManager;
import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.MessageReporter;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.CaretHighlightListener;
import ro.dalvetec.ecss.component.CatalogResolverProvider;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.component.ReferenceExpansionListener;
import ro.dalvetec.ecss.component.ReferenceResolverComponent;
import ro.dalvetec.ecss.component.RenderingInfoChangedListener;
import ro.dalvetec.ecss.css.StyleHolder;
import ro.dalvetec.ecss.dom.AttributeChangeEvent;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorEtagManager;
import ro.dalvetec.ecss.dom.CommentNode;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.NodeStyleHolder;
import ro.dalvetec.ecss.dom.wrappers.SerializationInfo.Usage;
import ro.dalvetec.ecss.extensions.api.AuthorAttributesController;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentFilter;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentType;
import ro.dalvetec.ecss.extensions.api.AuthorListener;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.AuthorPseudoClassController;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaManager;
import ro.dalvetec.ecss.extensions.api.AuthorXPathExpressionBuilder;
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
import ro.dalvetec.ecss.highlights.PositionedHighlight;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.strictediting.DescriptionFactory;
import ro.dalvetec.ecss.strictediting.StrictEditingContext;
import ro.dalvetec.ecss.strictediting.StrictEditingController;
import ro.dalvetec.ecss.webapp.dita.DITAMapModelImpl;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.bookmarks.MarkNotifier;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved.ReferenceEditTracker;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;

/**
 * The author document controller impl.
 */
public class AuthorDocumentControllerImpl implements AuthorDocumentController {
  /** The value. */
  private Object value;

  /** The value2. */
  private int value2;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public AuthorDocumentControllerImpl(Object value, int value2, boolean flag) {
    this.value = value;
    this.value2 = value2;
    this.flag = flag;
  }

  /** The url provider. */
  private UrlProvider urlProvider;

  /** The value3. */
  private Object value3;

  /**
   * Constructor.
   */
  public AuthorDocumentControllerImpl(UrlProvider urlProvider, int value, Object value2, Object value3) {
    this.urlProvider = urlProvider;
    this.value = value;
    this.value2 = value2;
    this.value3 = value3;
  }

  /** The catalog resolver provider. */
  private CatalogResolverProvider catalogResolverProvider;

  /** The value4. */
  private Object value4;

  /** The value5. */
  private Object value5;

  /** The value6. */
  private Object value6;

  /**
   * Constructor.
   */
  public AuthorDocumentControllerImpl(UrlProvider urlProvider, int value, Object value2, Object value3, CatalogResolverProvider catalogResolverProvider, Object value4, boolean flag, Object value5, Object value6) {
    this.urlProvider = urlProvider;
    this.value = value;
    this.value2 = value2;
    this.value3 = value3;
    this.catalogResolverProvider = catalogResolverProvider;
    this.value4 = value4;
    this.flag = flag;
    this.value5 = value5;
    this.value6 = value6;
  }

  /**
   * Add author listener.
   */
  public void addAuthorListener(AuthorListener l) {
  }

  /**
   * Add coalesced caret listener.
   */
  public void addCoalescedCaretListener(CaretHighlightListener caretHighlightListener) {
  }

  /**
   * Add comment.
   */
  public void addComment(int value, int value2, String text) {
  }

  /**
   * Add document change listener.
   */
  public void addDocumentChangeListener(Object value) {
  }

  /**
   * Add document listener.
   */
  public void addDocumentListener(Object value) {
  }

  /**
   * Add edit listener.
   */
  public void addEditListener(ReferenceEditTracker referenceEditTracker) {
  }

  /**
   * Add persistent highlight.
   */
  public PositionedHighlight addPersistentHighlight(PersistentHighlightType persistentHighlightType, AuthorNode authorNode, int value, Map<String,String> map) {
    return null;
  }

  /**
   * Balance end offset.
   */
  public Object balanceEndOffset(int value, int value2) {
    return null;
  }

  /**
   * Balance start offset.
   */
  public int balanceStartOffset(int value, int value2) {
    return 0;
  }

  /**
   * Begin compound edit.
   */
  public void beginCompoundEdit() {
  }

  /**
   * Cancel compound edit.
   */
  public void cancelCompoundEdit() {
  }

  /**
   * Clear style cache.
   */
  public void clearStyleCache(ContainerNode containerNode) {
  }

  /**
   * Create fragment in context.
   */
  public AuthorDocumentFragment createFragmentInContext(String text, int value) {
    return null;
  }

  /**
   * Create position in content.
   */
  public Position createPositionInContent(int offset) throws BadLocationException {
    return null;
  }

  /**
   * Delete node.
   */
  public boolean deleteNode(AuthorNode authorNode) {
    return false;
  }

  /**
   * Edit change comment.
   */
  public void editChangeComment(int value, String text) {
  }

  /**
   * Edit comment highlight.
   */
  public void editCommentHighlight(CommentHighlight commentHighlight, String text) {
  }

  /**
   * End compound edit.
   */
  public void endCompoundEdit() {
  }

  /**
   * Expand references.
   */
  public void expandReferences(AuthorDocumentImpl authorDocumentImpl, boolean flag) {
  }

  /**
   * Find fully selected node.
   */
  public AuthorNode findFullySelectedNode(int value, int value2, boolean flag) {
    return null;
  }

  /**
   * Find nodes.
   */
  public AuthorNode[] findNodes(String text, Object value, boolean flag, boolean flag2, boolean flag3, boolean flag4, int value2, Usage usage) {
    return null;
  }

  /**
   * Fire attribute changed.
   */
  public void fireAttributeChanged(AttributeChangeEvent attributeChangeEvent) {
  }

  /**
   * Fire document loaded.
   */
  public void fireDocumentLoaded(AuthorDocumentImpl authorDocumentImpl, boolean flag) {
  }

  /**
   * Fire node changed.
   */
  public void fireNodeChanged(NodeStyleHolder nodeStyleHolder) {
  }

  /**
   * Fire node changing.
   */
  public void fireNodeChanging(ElementNode elementNode) {
  }

  /**
   * Fire styles changed.
   */
  public void fireStylesChanged(StyleHolder styleHolder, StyleHolder styleHolder2) {
  }

  /**
   * Gets the author component.
   */
  public AuthorComponent getAuthorComponent() {
    return null;
  }

  /**
   * Gets the author document.
   */
  public AuthorDocumentImpl getAuthorDocument() {
    return null;
  }

  /**
   * Gets the author document impl.
   */
  public AuthorDocumentImpl getAuthorDocumentImpl() {
    return null;
  }

  /**
   * Gets the author document node.
   */
  public AuthorDocument getAuthorDocumentNode() {
    return null;
  }

  /**
   * Gets the author etag manager.
   */
  public AuthorEtagManager getAuthorEtagManager() {
    return null;
  }

  /**
   * Gets the author schema manager.
   */
  public AuthorSchemaManager getAuthorSchemaManager() {
    return null;
  }

  /**
   * Gets the change tracking settings.
   */
  public LayoutContext getChangeTrackingSettings() {
    return null;
  }

  /**
   * Gets the common parent node.
   */
  public AuthorNode getCommonParentNode(AuthorDocument authorDocument, int startOffset, int endOffset) throws BadLocationException {
    return null;
  }

  /**
   * Gets the container node at offset.
   */
  public ContainerNode getContainerNodeAtOffset(int value) {
    return null;
  }

  /**
   * Gets the content char sequence.
   */
  public CharSequence getContentCharSequence() {
    return null;
  }

  /**
   * Gets the description factory.
   */
  public DescriptionFactory getDescriptionFactory() {
    return null;
  }

  /**
   * Gets the document.
   */
  public AuthorDocumentImpl getDocument() {
    return document;
  }

  /**
   * Gets the document content.
   */
  public Object getDocumentContent() {
    return null;
  }

  /**
   * Gets the document context.
   */
  public Object getDocumentContext() {
    return documentContext;
  }

  /**
   * Gets the document impl.
   */
  public AuthorDocumentImpl getDocumentImpl() {
    return null;
  }

  /**
   * Gets the document in templates.
   */
  public Object getDocumentInTemplates() {
    return null;
  }

  /**
   * Gets the document model.
   */
  public AuthorDocumentImpl getDocumentModel() {
    return null;
  }

  /**
   * Gets the document node.
   */
  public XmlEditor getDocumentNode() {
    return null;
  }

  /**
   * Gets the document root.
   */
  public AuthorNode getDocumentRoot() {
    return null;
  }

  /**
   * Gets the editing context.
   */
  public AuthorDocumentImpl getEditingContext() {
    return null;
  }

  /**
   * Gets the editing support.
   */
  public DITAMapModelImpl getEditingSupport() {
    return null;
  }

  /**
   * Gets the editor.
   */
  public Object getEditor() {
    return null;
  }

  /**
   * Gets the editor access.
   */
  public Object getEditorAccess() {
    return null;
  }

  /**
   * Gets the editor component.
   */
  public Object getEditorComponent() {
    return null;
  }

  /**
   * Gets the editor support.
   */
  public Object getEditorSupport() {
    return null;
  }

  /**
   * Gets the error reporter.
   */
  public MessageReporter getErrorReporter() {
    return null;
  }

  /**
   * Gets the extensions bundle.
   */
  public ExtensionsBundle getExtensionsBundle() {
    return null;
  }

  /**
   * Gets the fragment as string.
   */
  public String getFragmentAsString(AuthorDocumentFragment authorDocumentFragment, boolean flag) {
    return null;
  }

  /**
   * Gets the fully selected node.
   */
  public ContainerNode getFullySelectedNode(AuthorNode authorNode, int value, boolean flag) {
    return null;
  }

  /**
   * Gets the highlights support.
   */
  public Object getHighlightsSupport() {
    return null;
  }

  /**
   * Gets the layout context.
   */
  public LayoutContext getLayoutContext() {
    return null;
  }

  /**
   * Gets the node at.
   */
  public ContainerNode getNodeAt(int value) {
    return null;
  }

  /**
   * Gets the node at offset.
   */
  public AuthorNode getNodeAtOffset(int offset) throws BadLocationException {
    return null;
  }

  /**
   * Gets the node ref at.
   */
  public AuthorNodeRef getNodeRefAt(int value) {
    return null;
  }

  /**
   * Gets the node ref at offset.
   */
  public AuthorNodeRef getNodeRefAtOffset(int value) {
    return null;
  }

  /**
   * Gets the nodes to select.
   */
  public List<AuthorNode> getNodesToSelect(int startOffset, int endOffset) throws BadLocationException {
    return null;
  }

  /**
   * Gets the read only reason.
   */
  public ReadOnlyReason getReadOnlyReason() {
    return readOnlyReason;
  }

  /**
   * Gets the reference expansion listener.
   */
  public ReferenceExpansionListener getReferenceExpansionListener() {
    return referenceExpansionListener;
  }

  /**
   * Gets the review manager.
   */
  public ReviewController getReviewManager() {
    return null;
  }

  /**
   * Gets the schema manager.
   */
  public StrictEditingContext getSchemaManager() {
    return null;
  }

  /**
   * Gets the sentinel info.
   */
  public Object getSentinelInfo(int value) {
    return null;
  }

  /**
   * Gets the strict editing controller.
   */
  public StrictEditingController getStrictEditingController() {
    return null;
  }

  /**
   * Gets the undo manager.
   */
  public UndoManager getUndoManager() {
    return null;
  }

  /**
   * Gets the update manager.
   */
  public ContentHighlightToggleListener getUpdateManager() {
    return null;
  }

  /**
   * Gets the url provider.
   */
  public UrlProvider getUrlProvider() {
    return urlProvider;
  }

  /**
   * Gets the url resolver.
   */
  public Object getUrlResolver() {
    return null;
  }

  /**
   * Gets the viewport.
   */
  public Object getViewport() {
    return null;
  }

  /**
   * Gets the word at offset.
   */
  public int[] getWordAtOffset(int value) {
    return null;
  }

  /**
   * Initialize document.
   */
  public void initializeDocument(AuthorDocumentImpl authorDocumentImpl, boolean flag) {
  }

  /**
   * Insert comment.
   */
  public void insertComment(int value, int value2, String text) {
  }

  /**
   * Insert element.
   */
  public boolean insertElement(int offset, AuthorNode node) {
    return false;
  }

  /**
   * Insert fragment.
   */
  public void insertFragment(int offset, AuthorDocumentFragment fragment) {
  }

  /**
   * Insert reply.
   */
  public void insertReply(Range range, String text) {
  }

  /**
   * Insert reply with properties.
   */
  public void insertReplyWithProperties(Range range, Map<String,String> map) {
  }

  /**
   * Insert text.
   */
  public void insertText(int offset, String text) {
  }

  /**
   * Tells if read only.
   */
  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * Tells if ready.
   */
  public boolean isReady() {
    return flag;
  }

  /**
   * Mark selection.
   */
  public void markSelection(List<int[]> oldSelIntervals, int oldCaretOffset, SelectionInterpretationMode oldSelectionInterpretationMode, List<int[]> newSelIntervals, int newCaretOffset, SelectionInterpretationMode newSelectionInterpretationMode) {
  }

  /**
   * Multiple delete.
   */
  public void multipleDelete(AuthorElement parent, int[] startOffsets, int[] endOffsets) {
  }

  /**
   * Release.
   */
  public void release(Object value, boolean flag) {
  }

  /**
   * Remove attribute.
   */
  public void removeAttribute(String name, AuthorElement element) {
  }

  /**
   * Remove coalesced caret listener.
   */
  public void removeCoalescedCaretListener(CaretHighlightListener caretHighlightListener) {
  }

  /**
   * Remove comment.
   */
  public void removeComment(CommentHighlight commentHighlight) {
  }

  /**
   * Remove comment highlight.
   */
  public void removeCommentHighlight(CommentHighlight commentHighlight) {
  }

  /**
   * Remove document listener.
   */
  public void removeDocumentListener(MarkNotifier.MarkModelListener markModelListener) {
  }

  /**
   * Remove edit listener.
   */
  public void removeEditListener(ReferenceEditTracker referenceEditTracker) {
  }

  /**
   * Remove highlight properties.
   */
  public void removeHighlightProperties(AuthorPersistentHighlight authorPersistentHighlight, List<String> list) {
  }

  /**
   * Remove persistent highlight.
   */
  public void removePersistentHighlight(CommentHighlight commentHighlight) {
  }

  /**
   * Replace text.
   */
  public void replaceText(int value, int value2, String text) {
  }

  /**
   * Replace text range.
   */
  public void replaceTextRange(int value, int value2, String text) {
  }

  /**
   * Select.
   */
  public void select(int value, int value2) {
  }

  /**
   * Sets the attribute.
   */
  public void setAttribute(String name, AttrValue value, AuthorElement element) {
  }

  /** The author access supplier. */
  private Object authorAccessSupplier;

  /**
   * Sets the author access supplier.
   */
  public void setAuthorAccessSupplier(Object value) {
    this.authorAccessSupplier = value;
  }

  /** The can edit read only context. */
  private boolean canEditReadOnlyContext;

  /**
   * Sets the can edit read only context.
   */
  public void setCanEditReadOnlyContext(boolean flag) {
    this.canEditReadOnlyContext = flag;
  }

  /** The document. */
  private AuthorDocumentImpl document;

  /**
   * Sets the document.
   */
  public void setDocument(AuthorDocumentImpl authorDocumentImpl) {
    this.document = authorDocumentImpl;
  }

  /**
   * Sets the document.
   */
  public void setDocument(AuthorDocumentImpl authorDocumentImpl, boolean flag) {
  }

  /** The document context. */
  private Object documentContext;

  /**
   * Sets the document context.
   */
  public void setDocumentContext(Object value) {
    this.documentContext = value;
  }

  /**
   * Sets the highlight properties.
   */
  public void setHighlightProperties(AuthorPersistentHighlight authorPersistentHighlight, LinkedHashMap<String,String> linkedHashMap) {
  }

  /**
   * Sets the marked as done.
   */
  public void setMarkedAsDone(Range range, boolean flag) {
  }

  /** The modification guard. */
  private Object modificationGuard;

  /**
   * Sets the modification guard.
   */
  public void setModificationGuard(Object value) {
    this.modificationGuard = value;
  }

  /**
   * Sets the persistent highlight properties.
   */
  public void setPersistentHighlightProperties(AuthorPersistentHighlight authorPersistentHighlight, LinkedHashMap<String,String> linkedHashMap, boolean flag) {
  }

  /**
   * Sets the pseudo class.
   */
  public void setPseudoClass(String text, AuthorElement authorElement) {
  }

  /** The read only. */
  private boolean readOnly;

  /**
   * Sets the read only.
   */
  public void setReadOnly(boolean flag) {
    this.readOnly = flag;
  }

  /** The read only reason. */
  private ReadOnlyReason readOnlyReason;

  /**
   * Sets the read only reason.
   */
  public void setReadOnlyReason(ReadOnlyReason readOnlyReason) {
    this.readOnlyReason = readOnlyReason;
  }

  /** The reference expander. */
  private ReferenceExpander referenceExpander;

  /**
   * Sets the reference expander.
   */
  public void setReferenceExpander(ReferenceExpander referenceExpander) {
    this.referenceExpander = referenceExpander;
  }

  /** The reference expansion listener. */
  private ReferenceExpansionListener referenceExpansionListener;

  /**
   * Sets the reference expansion listener.
   */
  public void setReferenceExpansionListener(ReferenceExpansionListener referenceExpansionListener) {
    this.referenceExpansionListener = referenceExpansionListener;
  }

  /** The reference node host. */
  private Object referenceNodeHost;

  /**
   * Sets the reference node host.
   */
  public void setReferenceNodeHost(Object value) {
    this.referenceNodeHost = value;
  }

  /** The reference resolver component. */
  private ReferenceResolverComponent referenceResolverComponent;

  /**
   * Sets the reference resolver component.
   */
  public void setReferenceResolverComponent(ReferenceResolverComponent referenceResolverComponent) {
    this.referenceResolverComponent = referenceResolverComponent;
  }

  /**
   * Sets the selection.
   */
  public void setSelection(int value, int value2) {
  }

  /** The track changes enabled. */
  private boolean trackChangesEnabled;

  /**
   * Sets the track changes enabled.
   */
  public void setTrackChangesEnabled(boolean flag) {
    this.trackChangesEnabled = flag;
  }

  /** The tracking changes. */
  private boolean trackingChanges;

  /**
   * Sets the tracking changes.
   */
  public void setTrackingChanges(boolean flag) {
    this.trackingChanges = flag;
  }

  /** The tracking suppressed. */
  private boolean trackingSuppressed;

  /**
   * Sets the tracking suppressed.
   */
  public void setTrackingSuppressed(boolean flag) {
    this.trackingSuppressed = flag;
  }

  /** The updates enabled. */
  private boolean updatesEnabled;

  /**
   * Sets the updates enabled.
   */
  public void setUpdatesEnabled(boolean flag) {
    this.updatesEnabled = flag;
  }

  /**
   * Split.
   */
  public boolean split(AuthorNode authorNode, int offset) {
    return false;
  }

  /**
   * Surround in fragment.
   */
  public void surroundInFragment(String xmlFragment, int startOffset, int endOffset) throws AuthorOperationException {
  }

  /**
   * Update document.
   */
  public void updateDocument(AuthorDocumentImpl authorDocumentImpl, boolean flag) {
  }

  /**
   * Delete.
   */
  public boolean delete(int startOffset, int endOffset) {
    return false;
  }

  /**
   * Delete.
   */
  public boolean delete(int startOffset, int endOffset, boolean keepSelection) {
    return false;
  }

  /**
   * Replace root.
   */
  public void replaceRoot(AuthorDocumentFragment root) {
  }

  /**
   * Create document fragment.
   */
  public AuthorDocumentFragment createDocumentFragment(int startOffset, int endOffset) throws BadLocationException {
    return null;
  }

  /**
   * Create document fragment.
   */
  public AuthorDocumentFragment createDocumentFragment(int startOffset, int endOffset, boolean createNodeFragment) throws BadLocationException {
    return null;
  }

  /**
   * Create new document fragment in context.
   */
  public AuthorDocumentFragment createNewDocumentFragmentInContext(String xmlSnippet, int offset) throws AuthorOperationException {
    return null;
  }

  /**
   * Create new document text fragment.
   */
  public AuthorDocumentFragment createNewDocumentTextFragment(String text) throws AuthorOperationException {
    return null;
  }

  /**
   * Sets the multiple attributes.
   */
  public void setMultipleAttributes(int offset, int[] lengths, Map<String, AttrValue> attributes) {
  }

  /**
   * Sets the multiple distinct attributes.
   */
  public void setMultipleDistinctAttributes(int offset, int[] lengths, List<Map<String, AttrValue>> attributesMaps) {
  }

  /**
   * Sets the pseudo class undoable.
   */
  public void setPseudoClassUndoable(String pseudoClass, AuthorElement element) {
  }

  /**
   * Remove pseudo class undoable.
   */
  public void removePseudoClassUndoable(String pseudoClass, AuthorElement element) {
  }

  /**
   * Gets the content information at offset.
   */
  public OffsetInformation getContentInformationAtOffset(int offset) throws BadLocationException {
    return null;
  }

  /**
   * Gets the text.
   */
  public String getText(int startOffset, int endOffset) throws BadLocationException {
    return null;
  }

  /**
   * Gets the text content length.
   */
  public int getTextContentLength() throws BadLocationException {
    return value2;
  }

  /**
   * Insert xml fragment.
   */
  public void insertXMLFragment(String xmlFragment, int offset) throws AuthorOperationException {
  }

  /**
   * Insert xml fragment schema aware.
   */
  public SchemaAwareHandlerResult insertXMLFragmentSchemaAware(String xmlFragment, int offset, boolean createNodeFragment) throws AuthorOperationException {
    return null;
  }

  /**
   * Insert xml fragment schema aware.
   */
  public SchemaAwareHandlerResult insertXMLFragmentSchemaAware(String xmlFragment, int selectionStartOffset, int selectionEndOffset, boolean createNodeFragment) throws AuthorOperationException {
    return null;
  }

  /**
   * Insert fragment schema aware.
   */
  public SchemaAwareHandlerResult insertFragmentSchemaAware(int offset, AuthorDocumentFragment documentFragment) throws AuthorOperationException {
    return null;
  }

  /**
   * Surround in text.
   */
  public void surroundInText(String prefix, String suffix, int startOffset, int endOffset) throws AuthorOperationException {
  }

  /**
   * In inline context.
   */
  public boolean inInlineContext(int caretOffset) throws BadLocationException, AuthorOperationException {
    return false;
  }

  /**
   * Add author persistent highlight listener.
   */
  public void addAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener l) {
  }

  /**
   * Remove author persistent highlight listener.
   */
  public void removeAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener l) {
  }

  /**
   * Add persistent highlights filter.
   */
  public void addPersistentHighlightsFilter(AuthorPersistentHighlightsFilter highlightFilter) {
  }

  /**
   * Remove author listener.
   */
  public void removeAuthorListener(AuthorListener l) {
  }

  /**
   * Evaluate x path.
   */
  public Object[] evaluateXPath(String xpathExpression, boolean useContext, boolean showWarnings, boolean processXIncludeAndExternalEntities, boolean allowNull) throws AuthorOperationException {
    return null;
  }

  /**
   * Evaluate x path.
   */
  public Object[] evaluateXPath(String xpathExpression, AuthorNode contextNode, boolean allowNamespaces, boolean showWarnings, boolean processXIncludeAndExternalEntities, boolean allowNull, XPathVersion version) throws AuthorOperationException {
    return null;
  }

  /**
   * Evaluate x path.
   */
  public Object[] evaluateXPath(String xPathExpression, boolean allowNamespaces, boolean processXIncludeAndExternalEntities, boolean validate) throws AuthorOperationException {
    return null;
  }

  /**
   * Find nodes by x path.
   */
  public AuthorNode[] findNodesByXPath(String xpath, boolean useContext, boolean showWarnings, boolean processXIncludeAndExternalEntities, boolean allowNull) throws AuthorOperationException {
    return null;
  }

  /**
   * Find nodes by x path.
   */
  public AuthorNode[] findNodesByXPath(String xpath, boolean useContext, boolean processXIncludeAndExternalEntities, boolean validate) throws AuthorOperationException {
    return null;
  }

  /**
   * Gets the x path location offset.
   */
  public int getXPathLocationOffset(String xpath, String position) throws AuthorOperationException {
    return 0;
  }

  /**
   * Insert multiple elements.
   */
  public void insertMultipleElements(AuthorElement parent, String[] newElementNames, int[] offsets, String namespace) {
  }

  /**
   * Insert multiple fragments.
   */
  public boolean insertMultipleFragments(AuthorElement parent, AuthorDocumentFragment[] fragmentList, int[] offsets) {
    return false;
  }

  /** The doctype. */
  private AuthorDocumentType doctype;

  /**
   * Sets the doctype.
   */
  public void setDoctype(AuthorDocumentType docType) {
    this.doctype = docType;
  }

  /**
   * Gets the doctype.
   */
  public AuthorDocumentType getDoctype() {
    return doctype;
  }

  /**
   * Gets the common ancestor.
   */
  public AuthorNode getCommonAncestor(AuthorNode[] nodes) {
    return null;
  }

  /**
   * Gets the strict common ancestor.
   */
  public AuthorNode getStrictCommonAncestor(AuthorNode[] authorNodes) {
    return null;
  }

  /** The document filter. */
  private AuthorDocumentFilter documentFilter;

  /**
   * Sets the document filter.
   */
  public void setDocumentFilter(AuthorDocumentFilter filter) {
    this.documentFilter = filter;
  }

  /**
   * Gets the document filter.
   */
  public AuthorDocumentFilter getDocumentFilter() {
    return documentFilter;
  }

  /**
   * Gets the chars.
   */
  public void getChars(int offset, int length, Segment txt) throws BadLocationException {
  }

  /**
   * Gets the filtered content.
   */
  public AuthorFilteredContent getFilteredContent(int offset, int length, AuthorNodesFilter filter) {
    return null;
  }

  /**
   * Create element.
   */
  public AuthorElement createElement(String elementName) {
    return null;
  }

  /**
   * Tells if editable.
   */
  public boolean isEditable(AuthorNode node) {
    return false;
  }

  /**
   * Rename element.
   */
  public void renameElement(AuthorElement element, String newName) {
  }

  /**
   * Gets the text content iterator.
   */
  public TextContentIterator getTextContentIterator(int startOffset, int endOffset) {
    return null;
  }

  /**
   * Add clipboard fragment processor.
   */
  public void addClipboardFragmentProcessor(final ClipboardFragmentProcessor clipboardFragmentProcessor) {
  }

  /**
   * Remove clipboard fragment processor.
   */
  public void removeClipboardFragmentProcessor(final ClipboardFragmentProcessor clipboardFragmentProcessor) {
  }

  /**
   * Add unique attributes processor.
   */
  public void addUniqueAttributesProcessor(UniqueAttributesProcessor uniqueAttributesProcessor) {
  }

  /**
   * Gets the unique attributes processor.
   */
  public UniqueAttributesProcessor getUniqueAttributesProcessor() {
    return null;
  }

  /**
   * Remove unique attributes processor.
   */
  public void removeUniqueAttributesProcessor(UniqueAttributesProcessor uniqueAttributesProcessor) {
  }

  /**
   * Find nodes by x path.
   */
  public AuthorNode[] findNodesByXPath(String xPathExpression, AuthorNode contextNode, boolean allowNamespaces, boolean showWarnings, boolean processXIncludeAndExternalEntities, boolean allowNull, XPathVersion version, boolean expandAttributeValueTemplates) throws AuthorOperationException {
    return null;
  }

  /**
   * Find nodes by x path.
   */
  public AuthorNode[] findNodesByXPath(String xPathExpression, AuthorNode contextNode, boolean allowNamespaces, boolean showWarnings, boolean processXIncludeAndExternalEntities, boolean allowNull, XPathVersion version) throws AuthorOperationException {
    return null;
  }

  /**
   * Find nodes by x path.
   */
  public AuthorNode[] findNodesByXPath(String xPathExpression, AuthorNode contextNode, boolean allowNamespaces, boolean showWarnings, boolean processXIncludeAndExternalEntities, boolean returnNullResults) throws AuthorOperationException {
    return null;
  }

  /**
   * Evaluate x path.
   */
  public Object[] evaluateXPath(String xPathExpression, AuthorNode contextNode, boolean allowNamespaces, boolean showWarnings, boolean processXIncludeAndExternalEntities, boolean allowNull) throws AuthorOperationException {
    return null;
  }

  /**
   * Unwrap document fragment.
   */
  public AuthorDocumentFragment unwrapDocumentFragment(AuthorDocumentFragment fragment) throws BadLocationException {
    return null;
  }

  /**
   * Gets the unparsed entity uri.
   */
  public String getUnparsedEntityUri(AuthorNode node, String entityName) {
    return null;
  }

  /**
   * Refresh node references.
   */
  public void refreshNodeReferences(AuthorNode authorNode) {
  }

  /** The rendering info changed listener. */
  private RenderingInfoChangedListener renderingInfoChangedListener;

  /**
   * Sets the rendering info changed listener.
   */
  public void setRenderingInfoChangedListener(RenderingInfoChangedListener listener) {
    this.renderingInfoChangedListener = listener;
  }

  /**
   * Gets the x path expression.
   */
  public String getXPathExpression(int offset) throws BadLocationException {
    return null;
  }

  /**
   * Gets the x path expression.
   */
  public String getXPathExpression(int offset, boolean useNamespace) throws BadLocationException {
    return null;
  }

  /**
   * Gets the x path expression builder.
   */
  public AuthorXPathExpressionBuilder getXPathExpressionBuilder(int offset) throws BadLocationException {
    return null;
  }

  /**
   * Disable layout update.
   */
  public void disableLayoutUpdate() {
  }

  /**
   * Enable layout update.
   */
  public void enableLayoutUpdate(AuthorNode nodeToFocus) {
  }

  /**
   * Gets the filtered text.
   */
  public String getFilteredText(int startOffset, int endOffset) throws BadLocationException {
    return null;
  }
}
