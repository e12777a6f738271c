package ro.dalvetec.ecss.editing;

import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.component.CaretHighlightListener;
import ro.dalvetec.ecss.component.ReferenceExpansionListener;
import ro.dalvetec.ecss.component.spellcheck.SpellChecker;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DocumentChangeListener;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.strictediting.DescriptionFactory;
import ro.dalvetec.ecss.strictediting.StrictEditingController;

/**
 * The editing engine of an author component, as the component and its actions see it: the
 * document controller with the component's own queries.
 */
public interface AuthorEditor extends AuthorDocumentController {
  /** @param caretHighlightListener Told about the caret moves, coalesced. */
  void addCoalescedCaretListener(CaretHighlightListener caretHighlightListener);

  /** @param caretHighlightListener A listener. */
  void removeCoalescedCaretListener(CaretHighlightListener caretHighlightListener);

  /** Adds a comment over a range, end included. */
  void addComment(int startOffset, int endOffset, String comment);

  /** @param listener A document listener. */
  void addDocumentListener(Object listener);

  /** @param listener A document listener. */
  void removeDocumentListener(DocumentChangeListener listener);

  /** @param spellChecker Told about the document changes. */
  void addInternalDocumentListener(SpellChecker spellChecker);

  /** @return The extensions bundle of the document type. */
  ExtensionsBundle getActionEventSupport();

  /** @return Gives the author access of the document's editor, or <code>null</code>. */
  ro.dalvetec.ecss.extensions.api.AuthorAccessProvider getAuthorAccessSupport();

  /** @return Describes nodes and content. */
  DescriptionFactory getDescriptionFactory();

  /** @return The document. */
  AuthorDocumentImpl getDocument();

  /** @return The document. */
  AuthorDocumentImpl getDocumentImpl();

  /** @return The document. */
  AuthorDocumentImpl getDocumentModel();

  /** @return The document. */
  AuthorDocumentImpl getDocumentNode();

  /** @return The change tracking and comments context. */
  Object getHighlightsSupport();

  /** @return The change tracking and comments context. */
  LayoutContext getLayoutContext();

  /** @return The deepest node whose content holds the offset. */
  ContainerNode getNodeAt(int offset);

  /** @return The node exactly in the range when there is a selection, else the node at the start. */
  ContainerNode getNodeForRange(int start, int end, boolean hasSelection);

  /** @return The node the selection is in. */
  ContainerNode getNodeForSelection(int start, int end, boolean hasSelection);

  /**
   * @return Where the offset falls.
   * @throws BadLocationException When the offset is outside the document.
   */
  AuthorNodeRef getNodeRefAt(int offset) throws BadLocationException;

  /** @return The offset after content of the length inserted at the offset. */
  int getOffsetAfterInsert(int offset, int length);

  /** @return The start of the node exactly in the range, else the start. */
  int getOffsetForRange(int start, int end);

  /** @return Told when references are expanded. */
  ReferenceExpansionListener getReferenceExpansionListener();

  /** @return The schema awareness of the editing. */
  ro.dalvetec.ecss.extensions.api.AuthorSchemaManager getSchemaAwareness();

  /** @return The schema information. */
  Object getSchemaInfo();

  /** @return What is at the offset. */
  ro.dalvetec.ecss.view.SentinelInfo getSentinelInfo(int offset);

  /** @return The strict editing controller. */
  StrictEditingController getStrictEditingController();

  /** Inserts a node at an offset. */
  boolean insertElement(int offset, ContainerNode node);

  /** @return <code>true</code> when the editor is ready. */
  boolean isReady();

  /** Removes a comment. */
  void removeComment(CommentHighlight commentHighlight);

  /** Removes properties of a highlight. */
  void removeHighlightProperties(AuthorPersistentHighlight highlight, List<String> names);

  /** Renames an element. */
  void renameElement(ElementNode element, String newName);

  /** Replaces the text between the offsets (the end excluded). */
  void replaceText(int startOffset, int endOffset, String text);

  /** Replaces the text between the offsets (the end excluded). */
  void replaceTextRange(int startOffset, int endOffset, String text);

  /** Asks for a selection. */
  void select(int start, int end);

  /** @param documentContext The document context. */
  void setDocumentContext(Object documentContext);

  /** Sets properties of a highlight. */
  void setHighlightProperties(AuthorPersistentHighlight highlight, LinkedHashMap<String, String> properties);

  /** Asks for a selection. */
  void setSelection(int start, int end);

  /** @param enabled <code>false</code> while the views do not follow the changes. */
  void setUpdatesEnabled(boolean enabled);

  /** Surrounds a range, end included, with the fragment's first element. */
  @Override
  void surroundInFragment(AuthorDocumentFragment fragment, int startOffset, int endOffset)
      throws AuthorOperationException;
}
