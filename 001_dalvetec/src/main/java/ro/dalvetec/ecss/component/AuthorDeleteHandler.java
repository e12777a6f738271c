package ro.dalvetec.ecss.component;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ecss.strictediting.DeleteAction;
import ro.dalvetec.ecss.strictediting.DeletionInfo;
import ro.dalvetec.ecss.view.LayoutInfo;
import ro.dalvetec.i18n.Translator;

/**
 * The base of the handlers of a delete that reaches a node's marker: what may be deleted, and
 * the edits performed as one.
 */
public abstract class AuthorDeleteHandler implements ComponentDeleteHandler {
  /** The translated messages. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The editor. */
  protected final EditorComponent editor;

  /** The layout of the document. */
  protected final LayoutInfo layoutInfo;

  /** Tells whether the changes are tracked. */
  protected final AuthorChangeTrackingController changeTrackingController;

  /**
   * Constructor.
   *
   * @param editorComponent The editor.
   * @param layoutInfo The layout of the document.
   * @param authorChangeTrackingController Tells whether the changes are tracked.
   */
  public AuthorDeleteHandler(EditorComponent editorComponent, LayoutInfo layoutInfo,
      AuthorChangeTrackingController authorChangeTrackingController) {
    this.editor = editorComponent;
    this.layoutInfo = layoutInfo;
    this.changeTrackingController = authorChangeTrackingController;
  }

  /**
   * Handles a delete that reaches a node's marker.
   *
   * @param node The node.
   * @param atStartSentinel <code>true</code> for the start marker.
   * @param sentinelPos The offset of the marker.
   * @param forward <code>true</code> for a forward delete.
   * @param control <code>true</code> when a word is deleted.
   * @return <code>true</code> if the delete was handled.
   * @throws BadLocationException An offset is outside the document.
   * @throws InvalidEditException The delete is not allowed.
   */
  public abstract boolean deleteSentinel(ContainerNode node, boolean atStartSentinel, int sentinelPos,
      boolean forward, boolean control) throws BadLocationException, InvalidEditException;

  @Override
  public boolean deleteStructure(ContainerNode node, boolean atStart, int offset, boolean forward,
      boolean wordMode) throws BadLocationException, InvalidEditException {
    return deleteSentinel(node, atStart, offset, forward, wordMode);
  }

  /**
   * @param node A node.
   * @return What a delete may do with it: an element below the root whose styles do not make it
   * read-only may be deleted.
   */
  protected DeletionInfo getDeletionInfo(ContainerNode node) {
    boolean deletable = node.getType() == AuthorNode.NODE_TYPE_ELEMENT && node.getParent() != null && node.getParent().getType() == AuthorNode.NODE_TYPE_ELEMENT;
    if (deletable) {
      CssStyleTree styleSheet = editor.getStyleSheet();
      Styles styles = styleSheet != null ? styleSheet.getStyles(node) : null;
      deletable = styles == null || styles.isEditable();
    }
    return new DeletionInfo(deletable);
  }

  /**
   * Performs the edits of a delete as one undoable edit.
   *
   * @param deleteAction The edits.
   * @throws BadLocationException An offset is outside the document.
   * @throws InvalidEditException The edit is not allowed.
   */
  public void executeAction(DeleteAction deleteAction) throws BadLocationException, InvalidEditException {
    editor.getController().beginCompoundEdit();
    try {
      deleteAction.execute();
    } finally {
      editor.getController().endCompoundEdit();
    }
  }

  /**
   * @param containerNode A node.
   * @return <code>true</code> when a delete at its markers takes the whole node: it holds no
   * content.
   */
  public boolean isEntireElementDeletion(ContainerNode containerNode) {
    return containerNode.getEndOffset() - containerNode.getStartOffset() <= 1;
  }
}
