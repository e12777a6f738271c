package ro.dalvetec.ecss.extensions.api;

import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.undo.UndoManager;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.component.RenderingInfoChangedListener;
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
 * Access to operations on the author components from the application.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public interface AuthorDocumentController extends AuthorAttributesController, AuthorPseudoClassController {

  /**
   * Deletes the content, from the start offset to end offset We assume startOffset is smaller than
   * endOffset.
   * @param startOffset the start offset.
   * @param endOffset the end offset.
   * @return <code>true</code> if the content could be deleted.
   */
  public boolean delete(int startOffset, int endOffset);

  /**
   * Deletes the content, from the start offset to end offset.
   * 
   * @param startOffset the start offset.
   * @param endOffset the end offset.
   * @param keepSelection If true the selection is kept after delete.
   * @return <code>true</code> if the content could be deleted.
   */
  public boolean delete(int startOffset, int endOffset, boolean keepSelection);
  
    /**
     * Deletes the node.
     * 
     * @param authorNode -
     *          the node to be deleted.
     * @return <code>true</code> if the node could be deleted.
     */
    public boolean deleteNode(AuthorNode authorNode);

  /**
   * Replaces the root.
   * @param root replacement root.
   */
  public void replaceRoot(AuthorDocumentFragment root);

  /**
   * Creates a new fragment from the content between the given offsets.
   * @param startOffset the start offset.
   * @param endOffset the end offset.
   * 
   * @return the fragment.
   * 
   * @throws BadLocationException if the start and end offsets are not delimiting a valid text region.
   */
  public AuthorDocumentFragment createDocumentFragment(int startOffset, int endOffset)
      throws BadLocationException;

  /**
   * Create a document fragment from an offsets interval.
   * 
   * @param startOffset Start offset.
   * @param endOffset End offset;
   * @param createNodeFragment <code>true</code> to return only the node(s) 
   * included that start and end offsets, not their parent(s).
   * @return Document fragment.
   * @throws BadLocationException
   */
  public AuthorDocumentFragment createDocumentFragment(
      int startOffset, 
      int endOffset, 
      boolean createNodeFragment) throws BadLocationException;

  /**
   * Creates a new fragment from the specified XML snippet, in the context of the given offset.
   * @param xmlSnippet a xml textual snippet.
   * @param offset where the should be interpreted the insertion.
   * @return the fragment.
   * 
   * @throws AuthorOperationException
   */
  public AuthorDocumentFragment createNewDocumentFragmentInContext(String xmlSnippet, int offset)
      throws AuthorOperationException;

  /**
   * Creates new document fragments from the specified xml snippets.
   * 
   * @param xmlFragments a list of XML textual snippets.
   * @param offsets the offsets where should be interpreted the insertions.
   * @return the fragments.
   * 
   * @throws AuthorOperationException
   */
  public AuthorDocumentFragment[] 
      createNewDocumentFragmentsInContext(String[] xmlFragments, int[] offsets) throws
      AuthorOperationException;

  /**
   * Creates a new text fragment from the specified string.
   * @param text the text snippet.
   * @return the fragment.
   * 
   * @throws AuthorOperationException if a problem occurs.
   */
  public AuthorDocumentFragment createNewDocumentTextFragment(String text) throws AuthorOperationException;

  /**
   * Serializes a fragment into a textual XML snippet.
   * @param fragment the fragment to be serialized.
   * @return the XML snippet.
   * 
   * @throws BadLocationException
   */
  public String serializeFragmentToXML(AuthorDocumentFragment fragment) throws
      BadLocationException;

  /**
   * Set an attribute for the given element.
   *  
   * @param name attribute name.
   * @param value attribute value.
   * @param element the element.
   * 
   * @see AuthorDocumentController#removeAttribute(String, AuthorElement)
   */
  @Override
  public void setAttribute(String name, AttrValue value, AuthorElement element);

  /**
   * Set a set of attribute on single operation.
   * 
   * @param offset Offset into the element
   * @param lengths The length of the offset for each element
   * @param attributes The names and values of the attributes to set.
   */
  public void setMultipleAttributes(
      int offset, int[] lengths, Map<String, AttrValue> attributes);
  
  /**
   * Set a set of attribute on single operation. The attributes set might be different
   * for each interval.
   * 
   * @param offset Offset into the element
   * @param lengths The length of the offset for each element
   * @param attributesMaps The names and values of the attributes to set.
   */
  void setMultipleDistinctAttributes(
      int offset, int[] lengths, List<Map<String, AttrValue>> attributesMaps);
  
  /**
   * Remove an attribute for the given element.
   * @param name attribute name.
   * @param element the element.
   */
  public void removeAttribute(String name, AuthorElement element);
  
  /**
   * Marks the element as having the pseudo class, as an undoable change.
   *
   * @param pseudoClass the class to add
   * @param element The element to set the class on
   */
  public void setPseudoClassUndoable(String pseudoClass, AuthorElement element);

  /**
   * Removes the pseudo class from the given element, as an undoable change.
   * 
   * @param pseudoClass the class to remove
   * @param element The element to remove the class on
   */
  public void removePseudoClassUndoable(String pseudoClass, AuthorElement element);
  
  /**
   * Returns the author node at a given offset.
   * 
   * @param offset The offset for which you want the node.
   * @return The node.
   * @throws BadLocationException
   */
  public AuthorNode getNodeAtOffset(int offset) throws BadLocationException;

  /**
   * Gets information about content at given offset.
   * 
   * @param offset      The offset for which you want the information.
   * @return            Information about content at given offset.
   * @throws BadLocationException
   */
  public OffsetInformation getContentInformationAtOffset(int offset) throws BadLocationException;

  /**
   * Create a document fragment starting from the specified node.
   * 
   * @param authorNode The node from which the fragment will be created.
   * @param createNodeFragment If true, the fragment will contain just the node,
   * if <code>false</code> the fragment will contain the parent too.
   * 
   * @return The fragment created.
   * @throws BadLocationException
   */
  public AuthorDocumentFragment createDocumentFragment(
      AuthorNode authorNode,
      boolean createNodeFragment) throws BadLocationException;
  
  /**
   * Get the text corresponding to the specified range. 
   * 
   * @param startOffset Start offset.
   * @param endOffset End offset.
   * @return Text corresponding to the specified range. 
   * @throws BadLocationException
   */
  @Deprecated
  public String getText(int startOffset, int endOffset) throws BadLocationException;
  
  /**
   * Gets the length of the document's text content, in characters.
   *
   * @return The length of the document's text content.
   * @throws BadLocationException 
   */
  @Deprecated
  public int getTextContentLength() throws BadLocationException;

  /**
   * Returns the undo manager from the underlying Author document.
   * 
   * @return The undo manager from the underlying Author document.
   */
  public UndoManager getUndoManager();

  /**
   * Begins a compound edit. The edits made until the matching endCompoundEdit
   * will be grouped.
   *
   * @see AuthorDocumentController#cancelCompoundEdit() - canceling the compound edit.
   */
  public void beginCompoundEdit();

  /**
   * Cancel an already started compound edit (started using the beginCompoundEdit).
   * 
   * @see AuthorDocumentController#beginCompoundEdit() - Starting a new compound edit.
   */
  public void cancelCompoundEdit();

  /**
   * Ends a compound edit (end marker).
   *
   * @see AuthorDocumentController#beginCompoundEdit() - Starting a new compound edit.
   */
  public void endCompoundEdit();

  /**
   * Inserts a string at a given position in a document. 
   * 
   * @param offset The offset in the current document where the text will be inserted.
   * @param text   The text to be inserted.
   * 
   * @see #insertXMLFragment(String, int)
   */
  public void insertText(int offset, String text);

  /**
   * Insert a new XML fragment into the offset position.
   * @param xmlFragment A XML fragment.
   * @param offset The offset where the fragment will be inserted.
   * @throws AuthorOperationException
   */
  public void insertXMLFragment(String xmlFragment, int offset) throws AuthorOperationException;

  /**
   * Insert a new XML fragment bounded between the prefix and suffix.
   * @param xmlFragment A XML fragment.
   * @param prefix The xml prefix.
   * @param suffix The suffix.
   * @throws AuthorOperationException
   */
  public void insertXMLFragment(String xmlFragment, String prefix, String suffix) throws
      AuthorOperationException;

  /**
   * Insert a new XML fragment relative to the referenced node position.
   * @param xmlFragment A XML fragment.
   * @param node The referenced node.
   * @param position The position of insertion relative to the referenced node.
   * @throws AuthorOperationException
   */
  public void insertXMLFragment(String xmlFragment, AuthorNode node, String position) throws
      AuthorOperationException;
  
  /**
   * Insert a new XML fragment at the given offset, taking into account the schema content constraints.
   * 
   * @param xmlFragment The fragment to insert.
   * @param offset The offset in document where the fragment should be inserted.
   * @return Information related to the operation.
   * @throws AuthorOperationException
   */
  public SchemaAwareHandlerResult insertXMLFragmentSchemaAware(String xmlFragment, int offset) throws
      AuthorOperationException;

  /**
   * Insert a new XML fragment at the given offset, taking into account the schema content constraints.
   * 
   * @param xmlFragment The fragment to insert.
   * @param offset The offset in document where the fragment should be inserted.
   * @param createNodeFragment If <code>true</code> the document fragment part of the result will have
   * its parent node destroyed.
   *  
   * @return Information related to the operation.
   * @throws AuthorOperationException
   */
  public SchemaAwareHandlerResult insertXMLFragmentSchemaAware(String xmlFragment,
      int offset, boolean createNodeFragment)
      throws AuthorOperationException;

  /**
   * Insert a new XML fragment replacing the given selection, taking into account the schema content constraints.
   * 
   * @param xmlFragment The fragment to insert.
   * @param selectionStartOffset The start offset of the selection to be replaced.
   * @param selectionEndOffset The end offset of the selection to be replaced.
   * @param createNodeFragment If <code>true</code> the document fragment part of the result will have
   * its parent node destroyed.
   *  
   * @return Information related to the operation.
   * @throws AuthorOperationException
   */
  public SchemaAwareHandlerResult insertXMLFragmentSchemaAware(
      String xmlFragment,
      int selectionStartOffset, 
      int selectionEndOffset, 
      boolean createNodeFragment) throws AuthorOperationException;

  /**
   * Insert the document fragment at the given offset.
   * 
   * @param offset Offset to insert the fragment at.
   * @param fragment Document fragment.
   */
  public void insertFragment(int offset, AuthorDocumentFragment fragment);

  /**
   * Process the content starting from the start offset to end offset.
   * 
   * @param startOffset Start offset.
   * @param endOffset End offset.
   * @param rangeProcessor Range proccessor.
   * @return True if all content was processed, false otherwise.
   * 
   * @throws BadLocationException
   * @throws AuthorOperationException
   */
  public boolean processContentRange(
      int startOffset, int endOffset, RangeProcessor rangeProcessor) throws
      BadLocationException, AuthorOperationException;
  
  /**
   * Insert the document fragment at the given offset, consulting the schema.
   * 
   * @param offset Offset to insert the fragment at.
   * @param documentFragment Document fragment.
   * @return Information related to the operation.
   * @throws AuthorOperationException
   */
  public SchemaAwareHandlerResult insertFragmentSchemaAware(
      int offset,
      AuthorDocumentFragment documentFragment) throws AuthorOperationException;

  /**
   * Surround a section of the document using a new XML fragment.
   * @param xmlFragment The document fragment that will be used to surround.
   * @param startOffset Start offset of the section.
   * @param endOffset End offset of the section.
   * @throws AuthorOperationException
   */
  public void surroundInFragment(String xmlFragment, int startOffset, int endOffset)
      throws AuthorOperationException;

  /**
   * Surround a section of the document using a new XML fragment.
   * @param fragment The document fragment that will be used to surround.
   * @param startOffset Start offset of the section in the document.
   * @param endOffset End offset of the section in the document.
   * @throws AuthorOperationException 
   */
  public void surroundInFragment(AuthorDocumentFragment fragment,int startOffset, int endOffset)  throws AuthorOperationException;
  
  /**
   * Surround a section of the document using some text.
   * @param prefix The text that will be inserted in the section start.
   * @param suffix The text that will be inserted in the section end.
   * @param startOffset Start offset of the section.
   * @param endOffset End offset of the section.
   * @throws AuthorOperationException
   */
  public void surroundInText(String prefix, String suffix, int startOffset, int endOffset) throws AuthorOperationException;

  /**
   * Test if the caret is currently in an inline context.
   * 
   * @param caretOffset    The offset of the caret.
   * @return               <code>true</code> if we are in an inline context.
   */
  public boolean inInlineContext(int caretOffset) throws BadLocationException, AuthorOperationException;
  
  /**
   * Adds an {@link AuthorListener author listener} to the document.
   * @param l the listener to be added.
   */
  public void addAuthorListener(AuthorListener l);

  /**
   * Adds an {@link AuthorPersistentHighlightsListener author persistent highlights listener} to the document.
   * @param l The author persistent highlights listener to be added.
   */
  @Deprecated
  public void addAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener l);

  /**
   * Remove an {@link AuthorPersistentHighlightsListener author persistent highlights listener} from the document.
   * @param l The listener to be removed.
   */
  @Deprecated
  public void removeAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener l);

  /**
   * Add an persistent highlights filter
   * 
   * @param highlightFilter the filter.
   */
  @Deprecated
  public void addPersistentHighlightsFilter(AuthorPersistentHighlightsFilter highlightFilter);

  /**
   * Remove an {@link AuthorListener author listener} from the document.
   * @param l the listener to be removed.
   */
  public void removeAuthorListener(AuthorListener l);

  /**
   * Returns the result of evaluating an XPath expression in Author.
   * 
   * @param xpathExpression - the XPath expression to be evaluated.
   * @param useContext - use the current context (insertion point) in the evaluation.
   * @param showWarnings - show the static expression warnings detected.
   * @param processXIncludeAndExternalEntities - process the XInclude and external entities references.
   * @param allowNull - whether the result may contain null nodes.
   * @return The value of the XPath expression.
   * @throws AuthorOperationException - thrown if there are errors to the XPath expression evaluation.
   */
  public Object[] evaluateXPath(
      String xpathExpression,
      boolean useContext,
      boolean showWarnings,
      boolean processXIncludeAndExternalEntities, 
      boolean allowNull) throws AuthorOperationException;

  /**
   * Returns the result of evaluating an XPath expression in Author.
   * 
   * @param xpathExpression string of the XPath expression to be evaluated
   * @param contextNode node from which the expression will be evaluated
   * @param allowNamespaces allow namespaces in the expression evaluation
   * @param showWarnings show the static expression warnings detected.
   * @param processXIncludeAndExternalEntities process XInclude and external entities references
   * @param allowNull whether the result may contain null nodes
   * @param version version of XPath to be used in evaluation
   * @return The value of the XPath expression.
   * @throws AuthorOperationException
   */
  public Object[] evaluateXPath(
      String xpathExpression,
      AuthorNode contextNode,
      boolean allowNamespaces,
      boolean showWarnings,
      boolean processXIncludeAndExternalEntities,
      boolean allowNull,
      XPathVersion version)
      throws AuthorOperationException;

  /**
   * Returns the result of evaluating an XPath expression in Author.
   * @param xPathExpression string of the XPath expression to be evaluated
   * @param allowNamespaces allow namespaces in the expression evaluation
   * @param processXIncludeAndExternalEntities process XInclude and external entities references 
   * @param validate use the current content for doing validation(could be false)
   * @return the object list associated to the XPath query.
   * @throws AuthorOperationException
   */
  public Object[] evaluateXPath(
      String xPathExpression,
      boolean allowNamespaces,
      boolean processXIncludeAndExternalEntities,
      boolean validate) throws AuthorOperationException;

  /**
   * Returns the nodes matched by an XPath expression in Author. 
   * @param xpath string of the XPath expression to be evaluated
   * @param useContext use the current context (insertion point) in the evaluation.
   * @param showWarnings show the static expression warnings detected.
   * @param processXIncludeAndExternalEntities process XInclude and external entities references 
   * @param allowNull whether the result may contain null nodes
   * @return the list of author nodes which meets the XPath expression.
   * @throws AuthorOperationException
   */
  public AuthorNode[] findNodesByXPath(String xpath, boolean useContext, boolean showWarnings,
      boolean processXIncludeAndExternalEntities, boolean allowNull) throws AuthorOperationException;

  /**
   * Returns the nodes matched by an XPath expression in Author. 
   * @param xpath string of the XPath expression to be evaluated
   * @param useContext use the current context (insertion point) in the evaluation.
   * @param processXIncludeAndExternalEntities process XInclude and external entities references 
   * @param validate use the current content for doing validation(could be false)
   * @return the list of author nodes which meets the XPath expression.
   * @throws AuthorOperationException
   */
  public AuthorNode[] findNodesByXPath(String xpath, boolean useContext, boolean processXIncludeAndExternalEntities,
      boolean validate) throws AuthorOperationException;

  /**
   * Returns the offset of the location given by an XPath expression in Author. 
   * @param xpath string of the XPath expression to be evaluated.
   * @param position The position relative to the located node.
   * @param processXIncludeAndExternalEntities process XInclude and external entities references
   * @return the offset of the location.
   * @throws AuthorOperationException
   */
  public int getXPathLocationOffset(String xpath, String position, boolean processXIncludeAndExternalEntities) throws
      AuthorOperationException;

  /**
   * Returns the offset of the location given by an XPath expression in Author. 
   * @param xpath string of the XPath expression to be evaluated.
   * @param position The position relative to the located node.
   * @return the offset of the location.
   * @throws AuthorOperationException
   */
  public int getXPathLocationOffset(String xpath, String position) throws AuthorOperationException;

/**
   * Insert a list of new elements.
   * 
   * @param parent Parent of the new elements.
   * @param newElementNames Names of the new elements.
   * @param offsets Offsets where the elements needs to be inserted.
   * @param namespace namespace for the new elements.
   */
  public void insertMultipleElements(
      AuthorElement parent, String[] newElementNames, int[] offsets, String namespace);
                  
  /**
   * Insert a list of new fragments.
   * 
   * @param parent Parent of the new elements.
   * @param fragmentList List of fragments.
   * @param offsets Offsets where the fragment needs to be inserted.
   * @return True if all fragment were inserted, false otherwise.
   */
  public boolean insertMultipleFragments(
      AuthorElement parent, AuthorDocumentFragment[] fragmentList, int[] offsets);
   
  /**
   * Delete several section of text after each other.
   * 
   * @param parent Document node used for computing of start and end offset.
   * @param startOffsets Array of start offsets. The offsets are relative to 
   * the parent node.
   * @param endOffsets Array of end offsets. The offsets are relative to the 
   * parent node.
   */
  public void multipleDelete(AuthorElement parent, int[] startOffsets, int[] endOffsets);
  
  /**
   * Set the doctype section.
   * 
   * @param docType The document type.
   */
  public void setDoctype(AuthorDocumentType docType);
  
  /**
   * Get the DOCTYPE declaration of the document.
   * 
   * @return DOCTYPE declaration of the document or <code>null</code> if 
   *         no doctype is currently declared. 
   */
  public AuthorDocumentType getDoctype();

  /**
   * Find the common ancestor in a document given a start and end section offset.
   * 
   * @param authorDocument Document used for computing start and end nodes.
   * @param startOffset Start offset.
   * @param endOffset End offset.
   *
   * @return The common ancestor.
   * @throws BadLocationException
   */
  public AuthorNode getCommonParentNode(AuthorDocument authorDocument, int startOffset, int endOffset) throws BadLocationException;

  /**
   * Obtain the nodes starting from the document and ending to the deepest node containing the selection.
   * 
   * @param startOffset Selection start offset.
   * @param endOffset Selection end offset.  
   *
   * @return  List with the nodes to select.
   * @throws BadLocationException
   */
  public List<AuthorNode> getNodesToSelect(int startOffset, int endOffset) throws BadLocationException;

  /**
   * Finds the common ancestor of the nodes array.
   * @param nodes Author nodes for which will be computed the common ancestor.
   *
   * @return The common ancestor node.
   */
  public AuthorNode getCommonAncestor(AuthorNode... nodes);


  /**
   * Finds the strict common ancestor of the nodes array.
   * 
   * @param authorNodes Document nodes in the selection.
   * @return the strict common ancestor of the nodes array.
   */
  public AuthorNode getStrictCommonAncestor(AuthorNode[] authorNodes);

  /**
   * Returns the document node.
   * @return The document node.
   */
  public AuthorDocument getAuthorDocumentNode();

  /**
   * Returns the document node, as {@link #getAuthorDocumentNode()}.
   * @return The document node.
   */
  public default AuthorDocument getDocumentNode() {
    return getAuthorDocumentNode();
  }

  /**
   * Set the {@link AuthorDocumentFilter AuthorDocumentFilter} filter to the author
   * document.
   *  
   * @param filter The filter to be set.
   */
  public void setDocumentFilter(AuthorDocumentFilter filter);

  /**
   * Returns the {@link AuthorDocumentFilter AuthorDocumentFilter} filter set to the author
   * document.
   * @return the {@link AuthorDocumentFilter AuthorDocumentFilter} filter set to the author
   * document.
   */
  public AuthorDocumentFilter getDocumentFilter();
  
  /**
   * Gets the document text between <em>offset</em> and 
   * <em>offset</em> + <em>length</em> inside the specified 
   * <em>segment</em>.
   *
   * @param offset the start offset >= 0
   * @param length the number of characters >= 0
   * @param txt the Segment object to retrieve the text into
   * 
   * @exception BadLocationException Some part of the request range is invalid.
   */
  public void getChars(int offset, int length, Segment txt) throws BadLocationException;

  /**
   * @return The character sequence referring the document content.
   */
  public CharSequence getContentCharSequence();

  /**
   * Gets the filtered content of the document.
   * 
   * @param offset Start offset.
   * @param length Length of the content to process.
   * @param filter Filter to be used.
   * @return The processed content created based on filter.
   */
  public AuthorFilteredContent getFilteredContent(int offset, int length, AuthorNodesFilter filter);

  /**
   * Get the XML schema access.
   * 
   * @return the XML schema access.
   */
  public AuthorSchemaManager getAuthorSchemaManager();

  /**
   * Inserts an XML fragment relative to the given prefix and suffix, taking into account
   * the schema content constraints.
   * 
   * @param xmlFragment A string containing the XML fragment that has to be inserted.
   * @param prefix The prefix.
   * @param postFix The suffix.
   * @return Information about the result of the operation.
   * @throws AuthorOperationException
   */
  public SchemaAwareHandlerResult insertXMLFragmentSchemaAware(String xmlFragment, String prefix, String postFix)
      throws AuthorOperationException;

  /**
   * Inserts an XML fragment relative to the given prefix and suffix, taking into account
   * the schema content constraints.
   * 
   * @param xmlFragment  A string containing the XML fragment that has to be inserted.
   * @param prefix The prefix.
   * @param postFix The suffix.
   * @param keepSelection If true the selection will be kept after the insert
   * operation is performed.
   * @return             Information about the result of the operation.
   * @throws AuthorOperationException
   * @see AuthorDocumentController#insertXMLFragmentSchemaAware(String, String, String)
   */
  public SchemaAwareHandlerResult insertXMLFragmentSchemaAware(
      String xmlFragment, String prefix, String postFix, boolean keepSelection)
      throws AuthorOperationException;
  
  /**
   * Insert a node at the given offset.
   * 
   * @param offset The offset where the node should be inserted.
   * @param node The node to insert.
   * @return <code>true</code> if the insertion was successful.
   */
  public boolean insertElement(
      int offset,
      AuthorNode node);
  
  /**
   * Create a new element using the element name.
   * 
   * @param elementName The name of the element.
   * @return The new element.
   */
  public AuthorElement createElement(String elementName);
  
  /**
   * Check if the node is editable in the Author mode. 
   *
   * @param node The node to check.
   * @return <code>true</code> if the node is editable.
   */
  public boolean isEditable(AuthorNode node);
  
  /**
   * Rename an element.
   * 
   * @param element The element to be renamed.
   * @param newName The desired new name.
   */
  public void renameElement(AuthorElement element, String newName);
  
  /**
   * Get the text content iterator for the content that starts 
   * at the <code>startOffset</code> and ends at the <code>endOffset</code>.
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   * @return The text iterator.
   */
  public TextContentIterator getTextContentIterator(int startOffset, int endOffset);
  
  /**
   * Create a new editor position object that corresponds to the 
   * specified <code>offset</code>.
   * 
   * @param offset The offset to associate to the editor position.
   * 
   * @return A new editor position object that corresponds to the 
   * specified <code>offset</code>.
   * 
   * @throws BadLocationException If {@code offset} is not a valid offset. 
   */
  public Position createPositionInContent(int offset) throws BadLocationException;
  
  /**
   * Add a clipboard fragment processor to change the behavior of cut/copy/paste operations 
   * within Author mode.
   * 
   * @param clipboardFragmentProcessor The processor that changes the behavior of cut/copy/paste.
   */
  public void addClipboardFragmentProcessor(final ClipboardFragmentProcessor clipboardFragmentProcessor);
  
  /**
   * Remove a clipboard fragment processor for changing the behavior of cut/copy/paste 
   * within Author mode.
   * 
   * @param clipboardFragmentProcessor The processor that changes the behavior of cut/copy/paste.
   */
  public void removeClipboardFragmentProcessor(final ClipboardFragmentProcessor clipboardFragmentProcessor);  
    
  /**
   * Add a unique attributes processor.
   * 
   * @param uniqueAttributesProcessor The processor that intercepts the unique attributes fix.
   */
  void addUniqueAttributesProcessor(UniqueAttributesProcessor uniqueAttributesProcessor);

  /**
   * Return the custom unique attributes processor.
   * 
   * @return The unique attributes processor.
   */
  UniqueAttributesProcessor getUniqueAttributesProcessor();

  /**
   * Remove a custom unique attributes processor.
   * 
   * @param uniqueAttributesProcessor The processor that intercepts the unique attributes fix.
   */
  void removeUniqueAttributesProcessor(UniqueAttributesProcessor uniqueAttributesProcessor);

  /**
   * Returns the nodes matched by an XPath expression in Author.
   * 
   * @param xPathExpression String of the XPath expression to be evaluated
   * @param contextNode Node from which the expression will be evaluated.
   * @param allowNamespaces Allow namespaces in the expression evaluation
   * @param showWarnings Show the static expression warnings detected.
   * @param processXIncludeAndExternalEntities Process XInclude and external entities references
   * @param allowNull Whether the result may contain null nodes
   * @param version The XPath version.
   * @param expandAttributeValueTemplates <code>true</code> to expand attribute value templates
   * before the XPath processing.
   * @return The list of author nodes which meets the XPath expression.
   * @throws AuthorOperationException
   */
  public AuthorNode[] findNodesByXPath(
      String xPathExpression,
      AuthorNode contextNode,
      boolean allowNamespaces,
      boolean showWarnings,
      boolean processXIncludeAndExternalEntities,
      boolean allowNull,
      XPathVersion version,
      boolean expandAttributeValueTemplates)
      throws AuthorOperationException;

  /**
   * Returns the nodes matched by an XPath expression in Author. 
   * 
   * @param xPathExpression String of the XPath expression to be evaluated
   * @param contextNode Node from which the expression will be evaluated.
   * @param allowNamespaces Allow namespaces in the expression evaluation
   * @param showWarnings Show the static expression warnings detected.
   * @param processXIncludeAndExternalEntities Process XInclude and external 
   * entities references
   * @param allowNull Whether the result may contain null nodes
   * @param version The XPath version.
   * @return The list of author nodes which meets the XPath 
   * expression.
   * @throws AuthorOperationException
   */
  public AuthorNode[] findNodesByXPath(
      String xPathExpression,
      AuthorNode contextNode,
      boolean allowNamespaces,
      boolean showWarnings,
      boolean processXIncludeAndExternalEntities,
      boolean allowNull,
      XPathVersion version)
      throws AuthorOperationException;

  /**
   * Returns the nodes matched by an XPath expression in Author.
   * 
   * @param xPathExpression String of the XPath expression to be evaluated
   * @param contextNode Node from which the expression will be evaluated.
   * @param allowNamespaces Allow namespaces in the expression evaluation
   * @param showWarnings Show the static expression warnings detected.
   * @param processXIncludeAndExternalEntities Process XInclude and external 
   * entities references
   * @param returnNullResults Whether the result may contain null nodes
   * @return The list of author nodes which meets the XPath 
   * expression.
   * @throws AuthorOperationException
   */
  public AuthorNode[] findNodesByXPath(
      String xPathExpression,
      AuthorNode contextNode,
      boolean allowNamespaces,
      boolean showWarnings,
      boolean processXIncludeAndExternalEntities,
      boolean returnNullResults)
      throws AuthorOperationException;

  /**
   * Returns the result of evaluating an XPath expression in Author.
   * 
   * @param xPathExpression String of the XPath expression to be evaluated
   * @param contextNode Node from which the expression will be evaluated.
   * @param allowNamespaces Allow namespaces in the expression evaluation
   * @param showWarnings Show the static expression warnings detected.
   * @param processXIncludeAndExternalEntities Process XInclude and external entities references
   * @param allowNull Whether the result may contain null nodes
   * @return The value of the XPath expression.
   * @throws AuthorOperationException In case of error occurs during operation.
   * @see #evaluateXPath(String, AuthorNode, boolean, boolean, boolean, boolean, XPathVersion)
   */
  public Object[] evaluateXPath(
      String xPathExpression,
      AuthorNode contextNode,
      boolean allowNamespaces,
      boolean showWarnings,
      boolean processXIncludeAndExternalEntities,
      boolean allowNull)
      throws AuthorOperationException;

  /**
   * Unwraps the given document fragment.
   * 
   * @param fragment The document fragment to unwrap.
   * @return The unwrapped document fragment.
   * @throws BadLocationException
   */
  public AuthorDocumentFragment unwrapDocumentFragment(AuthorDocumentFragment fragment) throws BadLocationException;
  
  /**
   * Get the URI of an unparsed entity.
   *  
   * @param node The node in whose context the entity is resolved.
   * @param entityName The name of the unparsed entity.
   *    
   * @return The resolved entity URI.
   */
  public String getUnparsedEntityUri(AuthorNode node, String entityName);
  
  /**
   * Refresh the node references.
   * 
   * @param authorNode The node that needs a reference refresh.
   */
  public void refreshNodeReferences(AuthorNode authorNode);
  
  /**
   * Sets a new rendering information listener.
   * 
   * @param listener the new listener to be set
   */
  public void setRenderingInfoChangedListener(RenderingInfoChangedListener listener);
  
  /**
   * Returns an XPath expression to the node from the given offset.
   * 
   * @param offset The offset.
   * @return The computed XPath expression.
   * 
   * @throws BadLocationException In case the node does not exist in document. 
   */
  public String getXPathExpression(int offset) throws BadLocationException;
  
  /**
   * Returns an XPath expression to the node from the given offset.
   * 
   * @param offset The offset.
   * @param useNamespace Whether namespaces are taken into account when computing the node names. 
   * @return The computed XPath expression.
   * 
   * @throws BadLocationException In case the node does not exist in document. 
   */
  public String getXPathExpression(int offset, boolean useNamespace) throws BadLocationException;
  
  /**
   * Returns an XPath expression builder to the node from the given offset.
   * 
   * @param offset The offset.
   * @return The XPath expression builder.
   * 
   * @throws BadLocationException In case the node does not exist in document. 
   */
  public AuthorXPathExpressionBuilder getXPathExpressionBuilder(int offset) throws BadLocationException;
  
  /**
   * Disable the layout update of the document.
   */
  public void disableLayoutUpdate();
  
  /**
   * Enable the layout update of the document.
   * 
   * @param nodeToFocus The node that needs to be focused after the layout update. 
   */
  public void enableLayoutUpdate(AuthorNode nodeToFocus);
  
  /**
   * Does the split operation on a node.
   * 
   * @param authorNode The node to be split.
   * @param offset The offset where the split operation occurs.
   *  
   * @return <code>false</code> if the split operation was not allowed.
   */
  public boolean split(AuthorNode authorNode, int offset);

  /**
   * Get the filtered text for the nodes that starts 
   * at the {@code startOffset} and ends at the {@code endOffset}.
   * 
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   * 
   * @return the filtered text
   * @throws BadLocationException If startOffset or endOffset not valid.
   */
  public String getFilteredText(int startOffset, int endOffset) throws BadLocationException;
  
  /**
   * Set the Author mode selection according to marked interval data.
   * 
   * @param oldSelIntervals The old selection intervals.
   * @param oldCaretOffset The old caret offset.
   * @param oldSelectionInterpretationMode The old selection interpretation mode.
   * @param newSelIntervals The new selection intervals.
   * @param newCaretOffset The new caret offset.
   * @param newSelectionInterpretationMode The new selection interpretation mode.
   */
  public void markSelection(
      List<int[]> oldSelIntervals,
      int oldCaretOffset,
      SelectionInterpretationMode oldSelectionInterpretationMode,
      List<int[]> newSelIntervals, 
      int newCaretOffset,
      SelectionInterpretationMode newSelectionInterpretationMode);
}
