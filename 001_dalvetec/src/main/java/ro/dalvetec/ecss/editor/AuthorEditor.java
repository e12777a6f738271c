package ro.dalvetec.ecss.editor;

import java.util.List;
import java.util.Map;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.undo.UndoManager;
import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.component.ExpansionResult;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.component.RenderingInfoChangedListener;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAttributesController;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentFilter;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentType;
import ro.dalvetec.ecss.extensions.api.AuthorListener;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.AuthorPseudoClassController;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaManager;
import ro.dalvetec.ecss.extensions.api.AuthorXPathExpressionBuilder;
import ro.dalvetec.ecss.extensions.api.SelectionInterpretationMode;
import ro.dalvetec.ecss.extensions.api.UniqueAttributesProcessor;
import ro.dalvetec.ecss.extensions.api.XPathVersion;
import ro.dalvetec.ecss.extensions.api.content.ClipboardFragmentProcessor;
import ro.dalvetec.ecss.extensions.api.content.OffsetInformation;
import ro.dalvetec.ecss.extensions.api.content.RangeProcessor;
import ro.dalvetec.ecss.extensions.api.content.TextContentIterator;
import ro.dalvetec.ecss.extensions.api.filter.AuthorFilteredContent;
import ro.dalvetec.ecss.extensions.api.filter.AuthorNodesFilter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;

/**
 * The author editor.
 */
public class AuthorEditor implements AuthorDocumentController {
  /**
   * Add editor listener.
   */
  public void addEditorListener(Object value) {
  }

  /**
   * Expand references.
   */
  public ExpansionResult expandReferences(ContainerNode containerNode, boolean flag) {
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
  public Object getAuthorEtagManager() {
    return null;
  }

  /**
   * Gets the document.
   */
  public ContainerNode getDocument() {
    return document;
  }

  /**
   * Gets the editor component.
   */
  public Object getEditorComponent() {
    return null;
  }

  /**
   * Gets the extensions.
   */
  public Object getExtensions() {
    return null;
  }

  /**
   * Gets the undo manager.
   */
  public UndoManager getUndoManager() {
    return null;
  }

  /**
   * Gets the url provider.
   */
  public Object getUrlProvider() {
    return null;
  }

  /**
   * Reset references.
   */
  public void resetReferences(ContainerNode containerNode, boolean flag) {
  }

  /** The author access supplier. */
  private Object authorAccessSupplier;

  /**
   * Sets the author access supplier.
   */
  public void setAuthorAccessSupplier(Object value) {
    this.authorAccessSupplier = value;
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

  /** The reference expander. */
  private ReferenceExpander referenceExpander;

  /**
   * Sets the reference expander.
   */
  public void setReferenceExpander(ReferenceExpander referenceExpander) {
    this.referenceExpander = referenceExpander;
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
   * Delete node.
   */
  public boolean deleteNode(AuthorNode authorNode) {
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
   * Sets the attribute.
   */
  public void setAttribute(String name, AttrValue value, AuthorElement element) {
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
   * Remove attribute.
   */
  public void removeAttribute(String name, AuthorElement element) {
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
   * Gets the node at offset.
   */
  public AuthorNode getNodeAtOffset(int offset) throws BadLocationException {
    return null;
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
   * End compound edit.
   */
  public void endCompoundEdit() {
  }

  /**
   * Insert text.
   */
  public void insertText(int offset, String text) {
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
   * Insert fragment.
   */
  public void insertFragment(int offset, AuthorDocumentFragment fragment) {
  }

  /**
   * Insert fragment schema aware.
   */
  public SchemaAwareHandlerResult insertFragmentSchemaAware(int offset, AuthorDocumentFragment documentFragment) throws AuthorOperationException {
    return null;
  }

  /**
   * Surround in fragment.
   */
  public void surroundInFragment(String xmlFragment, int startOffset, int endOffset) throws AuthorOperationException {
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
   * Add author listener.
   */
  public void addAuthorListener(AuthorListener l) {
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

  /**
   * Multiple delete.
   */
  public void multipleDelete(AuthorElement parent, int[] startOffsets, int[] endOffsets) {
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
   * Gets the common parent node.
   */
  public AuthorNode getCommonParentNode(AuthorDocument authorDocument, int startOffset, int endOffset) throws BadLocationException {
    return null;
  }

  /**
   * Gets the nodes to select.
   */
  public List<AuthorNode> getNodesToSelect(int startOffset, int endOffset) throws BadLocationException {
    return null;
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
   * Gets the content char sequence.
   */
  public CharSequence getContentCharSequence() {
    return null;
  }

  /**
   * Gets the filtered content.
   */
  public AuthorFilteredContent getFilteredContent(int offset, int length, AuthorNodesFilter filter) {
    return null;
  }

  /**
   * Gets the author schema manager.
   */
  public AuthorSchemaManager getAuthorSchemaManager() {
    return null;
  }

  /**
   * Insert element.
   */
  public boolean insertElement(int offset, AuthorNode node) {
    return false;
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
   * Create position in content.
   */
  public Position createPositionInContent(int offset) throws BadLocationException {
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
   * Split.
   */
  public boolean split(AuthorNode authorNode, int offset) {
    return false;
  }

  /**
   * Gets the filtered text.
   */
  public String getFilteredText(int startOffset, int endOffset) throws BadLocationException {
    return null;
  }

  /**
   * Mark selection.
   */
  public void markSelection(List<int[]> oldSelIntervals, int oldCaretOffset, SelectionInterpretationMode oldSelectionInterpretationMode, List<int[]> newSelIntervals, int newCaretOffset, SelectionInterpretationMode newSelectionInterpretationMode) {
  }
}
