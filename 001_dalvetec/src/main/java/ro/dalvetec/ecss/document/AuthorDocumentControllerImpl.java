package ro.dalvetec.ecss.document;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.text.Position;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.MessageReporter;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.component.ReferenceExpansionListener;
import ro.dalvetec.ecss.css.StyleHolder;
import ro.dalvetec.ecss.dom.AttributeChangeEvent;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorEtagManager;
import ro.dalvetec.ecss.dom.CommentNode;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.NodeStyleHolder;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.webapp.review.ReviewController;
import ro.dalvetec.ecss.highlight.ContentHighlightToggleListener;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.strictediting.StrictEditingController;
import ro.dalvetec.ecss.webapp.dita.DITAMapModelImpl;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved.ReferenceEditTracker;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;

/**
 * The author document controller impl.
 */
public interface AuthorDocumentControllerImpl extends AuthorDocumentController {
  /**
   * Add author listener.
   */
  void addAuthorListener(Object value);

  /**
   * Add document change listener.
   */
  void addDocumentChangeListener(Object value);

  /**
   * Add edit listener.
   */
  void addEditListener(ReferenceEditTracker referenceEditTracker);

  /**
   * Add persistent highlight.
   */
  void addPersistentHighlight(PersistentHighlightType persistentHighlightType, AuthorNode authorNode, int value, Map<String,String> map);

  /**
   * Balance end offset.
   */
  Object balanceEndOffset(int value, int value2);

  /**
   * Balance start offset.
   */
  int balanceStartOffset(int value, int value2);

  /**
   * Begin compound edit.
   */
  void beginCompoundEdit();

  /**
   * Cancel compound edit.
   */
  void cancelCompoundEdit();

  /**
   * Clear style cache.
   */
  void clearStyleCache(ContainerNode containerNode);

  /**
   * Create fragment in context.
   */
  AuthorDocumentFragment createFragmentInContext(String text, int value);

  /**
   * Create position in content.
   */
  Position createPositionInContent(int value);

  /**
   * Delete node.
   */
  void deleteNode(ContainerNode containerNode);

  /**
   * Edit change comment.
   */
  void editChangeComment(int value, String text);

  /**
   * Edit comment highlight.
   */
  void editCommentHighlight(CommentHighlight commentHighlight, String text);

  /**
   * End compound edit.
   */
  void endCompoundEdit();

  /**
   * Expand references.
   */
  void expandReferences(AuthorDocumentImpl authorDocumentImpl, boolean flag);

  /**
   * Find fully selected node.
   */
  AuthorNode findFullySelectedNode(int value, int value2, boolean flag);

  /**
   * Fire attribute changed.
   */
  void fireAttributeChanged(AttributeChangeEvent attributeChangeEvent);

  /**
   * Fire document loaded.
   */
  void fireDocumentLoaded(AuthorDocumentImpl authorDocumentImpl, boolean flag);

  /**
   * Fire node changed.
   */
  void fireNodeChanged(NodeStyleHolder nodeStyleHolder);

  /**
   * Fire node changing.
   */
  void fireNodeChanging(ElementNode elementNode);

  /**
   * Fire styles changed.
   */
  void fireStylesChanged(StyleHolder styleHolder, StyleHolder styleHolder2);

  /**
   * Gets the author component.
   */
  AuthorComponent getAuthorComponent();

  /**
   * Gets the author document.
   */
  AuthorDocumentImpl getAuthorDocument();

  /**
   * Gets the author document impl.
   */
  AuthorDocumentImpl getAuthorDocumentImpl();

  /**
   * Gets the author document node.
   */
  AuthorDocument getAuthorDocumentNode();

  /**
   * Gets the author etag manager.
   */
  AuthorEtagManager getAuthorEtagManager();

  /**
   * Gets the author schema manager.
   */
  List<CIValue> getAuthorSchemaManager();

  /**
   * Gets the change tracking settings.
   */
  LayoutContext getChangeTrackingSettings();

  /**
   * Gets the common parent node.
   */
  AuthorNode getCommonParentNode(AuthorDocument authorDocument, int value, int value2);

  /**
   * Gets the container node at offset.
   */
  ContainerNode getContainerNodeAtOffset(int value);

  /**
   * Gets the content char sequence.
   */
  Object getContentCharSequence();

  /**
   * Gets the document.
   */
  AuthorDocumentImpl getDocument();

  /**
   * Gets the document content.
   */
  Object getDocumentContent();

  /**
   * Gets the document context.
   */
  Object getDocumentContext();

  /**
   * Gets the document impl.
   */
  AuthorDocumentImpl getDocumentImpl();

  /**
   * Gets the document in templates.
   */
  Object getDocumentInTemplates();

  /**
   * Gets the document model.
   */
  Object getDocumentModel();

  /**
   * Gets the document node.
   */
  Object getDocumentNode();

  /**
   * Gets the document root.
   */
  void getDocumentRoot();

  /**
   * Gets the editing context.
   */
  Object getEditingContext();

  /**
   * Gets the editing support.
   */
  DITAMapModelImpl getEditingSupport();

  /**
   * Gets the editor.
   */
  Object getEditor();

  /**
   * Gets the editor access.
   */
  Object getEditorAccess();

  /**
   * Gets the editor component.
   */
  Object getEditorComponent();

  /**
   * Gets the editor support.
   */
  Object getEditorSupport();

  /**
   * Gets the error reporter.
   */
  MessageReporter getErrorReporter();

  /**
   * Gets the extensions bundle.
   */
  ExtensionsBundle getExtensionsBundle();

  /**
   * Gets the fragment as string.
   */
  String getFragmentAsString(AuthorDocumentFragment authorDocumentFragment, boolean flag);

  /**
   * Gets the fully selected node.
   */
  ContainerNode getFullySelectedNode(AuthorNode authorNode, int value, boolean flag);

  /**
   * Gets the layout context.
   */
  LayoutContext getLayoutContext();

  /**
   * Gets the node at.
   */
  ContainerNode getNodeAt(int value);

  /**
   * Gets the node at offset.
   */
  AuthorNode getNodeAtOffset(int value);

  /**
   * Gets the node ref at.
   */
  AuthorNodeRef getNodeRefAt(int value);

  /**
   * Gets the node ref at offset.
   */
  AuthorNodeRef getNodeRefAtOffset(int value);

  /**
   * Gets the nodes to select.
   */
  AuthorNode[] getNodesToSelect(int value, int value2);

  /**
   * Gets the read only reason.
   */
  ReadOnlyReason getReadOnlyReason();

  /**
   * Gets the review manager.
   */
  ReviewController getReviewManager();

  /**
   * Gets the schema manager.
   */
  Object getSchemaManager();

  /**
   * Gets the sentinel info.
   */
  Object getSentinelInfo(int value);

  /**
   * Gets the strict editing controller.
   */
  StrictEditingController getStrictEditingController();

  /**
   * Gets the undo manager.
   */
  Object getUndoManager();

  /**
   * Gets the update manager.
   */
  ContentHighlightToggleListener getUpdateManager();

  /**
   * Gets the url provider.
   */
  UrlProvider getUrlProvider();

  /**
   * Gets the viewport.
   */
  Object getViewport();

  /**
   * Gets the word at offset.
   */
  int[] getWordAtOffset(int value);

  /**
   * Initialize document.
   */
  void initializeDocument(AuthorDocumentImpl authorDocumentImpl, boolean flag);

  /**
   * Insert comment.
   */
  void insertComment(int value, int value2, String text);

  /**
   * Insert element.
   */
  boolean insertElement(int value, CommentNode commentNode);

  /**
   * Insert fragment.
   */
  void insertFragment(int value, AuthorDocumentFragment authorDocumentFragment);

  /**
   * Insert reply.
   */
  void insertReply(Range range, String text);

  /**
   * Insert reply with properties.
   */
  void insertReplyWithProperties(Range range, Map<String,String> map);

  /**
   * Insert text.
   */
  void insertText(int value, String text);

  /**
   * Tells if read only.
   */
  boolean isReadOnly();

  /**
   * Mark selection.
   */
  Object markSelection(List<int[]> list, int value, int value2, List<int[]> list2, int value3, int value4);

  /**
   * Multiple delete.
   */
  void multipleDelete(AuthorElement authorElement, int[] ints, int[] ints2);

  /**
   * Release.
   */
  void release(Object value, boolean flag);

  /**
   * Remove attribute.
   */
  void removeAttribute(String text, AuthorElement authorElement);

  /**
   * Remove comment highlight.
   */
  void removeCommentHighlight(CommentHighlight commentHighlight);

  /**
   * Remove edit listener.
   */
  void removeEditListener(ReferenceEditTracker referenceEditTracker);

  /**
   * Remove persistent highlight.
   */
  void removePersistentHighlight(CommentHighlight commentHighlight);

  /**
   * Replace text.
   */
  void replaceText(int value, int value2, String text);

  /**
   * Select.
   */
  void select(int value, int value2);

  /**
   * Sets the attribute.
   */
  void setAttribute(String text, AttrValue attrValue, AuthorElement authorElement);

  /**
   * Sets the can edit read only context.
   */
  void setCanEditReadOnlyContext(boolean flag);

  /**
   * Sets the document.
   */
  void setDocument(AuthorDocumentImpl authorDocumentImpl);

  /**
   * Sets the document.
   */
  void setDocument(AuthorDocumentImpl authorDocumentImpl, boolean flag);

  /**
   * Sets the document context.
   */
  void setDocumentContext(Object value);

  /**
   * Sets the marked as done.
   */
  void setMarkedAsDone(Range range, boolean flag);

  /**
   * Sets the modification guard.
   */
  void setModificationGuard(Object value);

  /**
   * Sets the persistent highlight properties.
   */
  void setPersistentHighlightProperties(AuthorPersistentHighlight authorPersistentHighlight, LinkedHashMap<String,String> linkedHashMap, boolean flag);

  /**
   * Sets the pseudo class.
   */
  void setPseudoClass(String text, AuthorElement authorElement);

  /**
   * Sets the read only.
   */
  void setReadOnly(boolean flag);

  /**
   * Sets the reference expander.
   */
  void setReferenceExpander(ReferenceExpander referenceExpander);

  /**
   * Sets the reference expansion listener.
   */
  void setReferenceExpansionListener(ReferenceExpansionListener referenceExpansionListener);

  /**
   * Sets the reference node host.
   */
  void setReferenceNodeHost(Object value);

  /**
   * Sets the selection.
   */
  void setSelection(int value, int value2);

  /**
   * Sets the track changes enabled.
   */
  void setTrackChangesEnabled(boolean flag);

  /**
   * Sets the tracking changes.
   */
  void setTrackingChanges(boolean flag);

  /**
   * Sets the tracking suppressed.
   */
  void setTrackingSuppressed(boolean flag);

  /**
   * Split.
   */
  void split(ContainerNode containerNode, int value);

  /**
   * Surround in fragment.
   */
  void surroundInFragment(AuthorDocumentFragment authorDocumentFragment, int value, int value2);

  /**
   * Update document.
   */
  void updateDocument(AuthorDocumentImpl authorDocumentImpl, boolean flag);
}
