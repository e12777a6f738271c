package ro.dalvetec.ecss.editing;

import java.util.LinkedHashMap;
import java.util.List;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.CaretHighlightListener;
import ro.dalvetec.ecss.component.ReferenceExpansionListener;
import ro.dalvetec.ecss.component.spellcheck.SpellChecker;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.strictediting.DescriptionFactory;
import ro.dalvetec.ecss.strictediting.StrictEditingController;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.bookmarks.MarkNotifier;

/**
 * The author editor.
 */
public interface AuthorEditor extends AuthorDocumentController {
  /**
   * Add coalesced caret listener.
   */
  void addCoalescedCaretListener(CaretHighlightListener caretHighlightListener);

  /**
   * Add comment.
   */
  void addComment(int value, int value2, String text);

  /**
   * Add document listener.
   */
  void addDocumentListener(Object value);

  /**
   * Add internal document listener.
   */
  void addInternalDocumentListener(SpellChecker spellChecker);

  /**
   * Begin compound edit.
   */
  void beginCompoundEdit();

  /**
   * Cancel compound edit.
   */
  void cancelCompoundEdit();

  /**
   * End compound edit.
   */
  void endCompoundEdit();

  /**
   * Gets the action event support.
   */
  ExtensionsBundle getActionEventSupport();

  /**
   * Gets the author access support.
   */
  Object getAuthorAccessSupport();

  /**
   * Gets the description factory.
   */
  DescriptionFactory getDescriptionFactory();

  /**
   * Gets the document.
   */
  AuthorDocumentImpl getDocument();

  /**
   * Gets the document impl.
   */
  AuthorDocumentImpl getDocumentImpl();

  /**
   * Gets the document model.
   */
  AuthorComponent getDocumentModel();

  /**
   * Gets the document node.
   */
  Object getDocumentNode();

  /**
   * Gets the highlights support.
   */
  Object getHighlightsSupport();

  /**
   * Gets the layout context.
   */
  LayoutContext getLayoutContext();

  /**
   * Gets the node at.
   */
  ContainerNode getNodeAt(int value);

  /**
   * Gets the node for range.
   */
  ContainerNode getNodeForRange(int value, int value2, boolean flag);

  /**
   * Gets the node for selection.
   */
  ContainerNode getNodeForSelection(int value, int value2, boolean flag);

  /**
   * Gets the node impl at offset.
   */
  int getNodeImplAtOffset(int value);

  /**
   * Gets the node ref at.
   */
  AuthorNodeRef getNodeRefAt(int value);

  /**
   * Gets the offset after insert.
   */
  Object getOffsetAfterInsert(int value, int value2);

  /**
   * Gets the offset for range.
   */
  int getOffsetForRange(int value, int value2);

  /**
   * Gets the reference expansion listener.
   */
  ReferenceExpansionListener getReferenceExpansionListener();

  /**
   * Gets the schema awareness.
   */
  Object getSchemaAwareness();

  /**
   * Gets the schema info.
   */
  Object getSchemaInfo();

  /**
   * Gets the sentinel info.
   */
  Object getSentinelInfo(int value);

  /**
   * Gets the strict editing controller.
   */
  StrictEditingController getStrictEditingController();

  /**
   * Insert element.
   */
  void insertElement(int value, ContainerNode containerNode);

  /**
   * Insert fragment.
   */
  void insertFragment(int value, AuthorDocumentFragment authorDocumentFragment);

  /**
   * Insert text.
   */
  void insertText(int value, String text);

  /**
   * Tells if ready.
   */
  boolean isReady();

  /**
   * Remove coalesced caret listener.
   */
  void removeCoalescedCaretListener(CaretHighlightListener caretHighlightListener);

  /**
   * Remove comment.
   */
  void removeComment(CommentHighlight commentHighlight);

  /**
   * Remove document listener.
   */
  void removeDocumentListener(MarkNotifier.MarkModelListener markModelListener);

  /**
   * Remove highlight properties.
   */
  void removeHighlightProperties(AuthorPersistentHighlight authorPersistentHighlight, List<String> list);

  /**
   * Rename element.
   */
  void renameElement(ElementNode elementNode, String text);

  /**
   * Replace text.
   */
  void replaceText(int value, int value2, String text);

  /**
   * Replace text range.
   */
  void replaceTextRange(int value, int value2, String text);

  /**
   * Select.
   */
  void select(int value, int value2);

  /**
   * Sets the document context.
   */
  void setDocumentContext(Object value);

  /**
   * Sets the highlight properties.
   */
  void setHighlightProperties(AuthorPersistentHighlight authorPersistentHighlight, LinkedHashMap<String,String> linkedHashMap);

  /**
   * Sets the selection.
   */
  void setSelection(Object value, int value2);

  /**
   * Sets the updates enabled.
   */
  void setUpdatesEnabled(boolean flag);

  /**
   * Surround in fragment.
   */
  void surroundInFragment(AuthorDocumentFragment authorDocumentFragment, int value, int value2);
}
