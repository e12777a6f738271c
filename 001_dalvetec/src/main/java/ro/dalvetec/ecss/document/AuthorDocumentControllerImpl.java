package ro.dalvetec.ecss.document;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.text.Position;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.component.ReferenceExpansionListener;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorEtagManager;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DocumentChangeListener;
import ro.dalvetec.ecss.dom.NodeStyleHolder;
import ro.dalvetec.ecss.extensions.api.AuthorListenerAdapter;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.strictediting.StrictEditingController;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved.ReferenceEditTracker;

/**
 * The author document controller impl.
 */
public interface AuthorDocumentControllerImpl {
  /**
   * Add author listener.
   */
  void addAuthorListener(AuthorListenerAdapter authorListenerAdapter);

  /**
   * Add document change listener.
   */
  void addDocumentChangeListener(DocumentChangeListener documentChangeListener);

  /**
   * Add edit listener.
   */
  void addEditListener(ReferenceEditTracker referenceEditTracker);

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
   * Fire node changed.
   */
  void fireNodeChanged(NodeStyleHolder nodeStyleHolder);

  /**
   * Gets the author component.
   */
  static AuthorComponent getAuthorComponent() {
    return null;
  }

  /**
   * Gets the author document.
   */
  Object getAuthorDocument();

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
  Object getChangeTrackingSettings();

  /**
   * Gets the container node at offset.
   */
  ContainerNode getContainerNodeAtOffset(int value);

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
  static Object getDocumentContext() {
    return null;
  }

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
  static void getDocumentRoot() {
  }

  /**
   * Gets the editing context.
   */
  Object getEditingContext();

  /**
   * Gets the editing support.
   */
  Object getEditingSupport();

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
  Object getErrorReporter();

  /**
   * Gets the extensions bundle.
   */
  ExtensionsBundle getExtensionsBundle();

  /**
   * Gets the fragment as string.
   */
  static String getFragmentAsString(AuthorDocumentFragment authorDocumentFragment, boolean flag) {
    return null;
  }

  /**
   * Gets the layout context.
   */
  LayoutContext getLayoutContext();

  /**
   * Gets the node at offset.
   */
  AuthorNode getNodeAtOffset(int value);

  /**
   * Gets the node ref at offset.
   */
  AuthorNodeRef getNodeRefAtOffset(int value);

  /**
   * Gets the nodes to select.
   */
  AuthorNode[] getNodesToSelect(int value, int value2);

  /**
   * Gets the review manager.
   */
  Object getReviewManager();

  /**
   * Gets the strict editing controller.
   */
  static StrictEditingController getStrictEditingController() {
    return null;
  }

  /**
   * Gets the undo manager.
   */
  Object getUndoManager();

  /**
   * Gets the update manager.
   */
  Object getUpdateManager();

  /**
   * Gets the viewport.
   */
  Object getViewport();

  /**
   * Initialize document.
   */
  void initializeDocument(AuthorDocumentImpl authorDocumentImpl, boolean flag);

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
  static void setSelection(int value, int value2) {
  }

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
  static void setTrackingSuppressed(boolean flag) {
  }

  /**
   * Surround in fragment.
   */
  void surroundInFragment(AuthorDocumentFragment authorDocumentFragment, int value, int value2);

  /**
   * Update document.
   */
  void updateDocument(AuthorDocumentImpl authorDocumentImpl, boolean flag);
}
