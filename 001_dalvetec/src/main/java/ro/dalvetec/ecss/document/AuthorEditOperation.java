package ro.dalvetec.ecss.document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import ro.dalvetec.ecss.document.exceptions.EditException;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * An undoable edit of an author document made at an offset. A subclass does the change in
 * {@link #doOperation()} (run again on redo) and takes it back in {@link #undoOperation()};
 * {@link AuthorDocumentControllerImpl#executeOperation(AuthorEditOperation)} runs it when
 * {@link #canExecute()} allows and records it in the document's history.
 */
public class AuthorEditOperation extends AbstractUndoableEdit implements AuthorEdit {
  /** The messages of the edits. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The controller of the edited document. */
  public AuthorDocumentControllerImpl controller;

  /** The offset the edit is made at; -1 for an edit at no place of the document. */
  public int offset;

  /** The nodes the edit changes, as {@link #prepareEdit} and {@link #prepareNodeEdit} recorded them. */
  private final List<AuthorNode> changedNodes = new ArrayList<>();

  /** The kind of change given to the last prepare call, -1 before any. */
  private short changeKind = -1;

  /**
   * Constructor.
   *
   * @param controller The controller of the edited document.
   * @param offset The offset the edit is made at; -1 for an edit at no place of the document.
   */
  public AuthorEditOperation(XmlDocumentController controller, int offset) {
    this.controller = (AuthorDocumentControllerImpl) controller;
    this.offset = offset;
  }

  /**
   * Makes the change.
   *
   * @throws EditException When the change cannot be made.
   */
  protected void doOperation() throws EditException {
  }

  /**
   * Takes the change back.
   */
  protected void undoOperation() {
  }

  /**
   * Makes the change when {@link #canExecute()} allows it.
   *
   * @return <code>true</code> if the change was made.
   * @throws EditException When the change cannot be made.
   */
  public boolean execute() throws EditException {
    if (!canExecute()) {
      return false;
    }
    doOperation();
    return true;
  }

  @Override
  public void undo() throws CannotUndoException {
    super.undo();
    undoOperation();
  }

  @Override
  public void redo() throws CannotRedoException {
    super.redo();
    try {
      doOperation();
    } catch (EditException e) {
      CannotRedoException cannotRedo = new CannotRedoException();
      cannotRedo.initCause(e);
      throw cannotRedo;
    }
  }

  /**
   * @return <code>true</code> if the edit may be made: {@link #isAllowedAt(int)} its offset.
   */
  public boolean canExecute() {
    return isAllowedAt(offset);
  }

  /**
   * @param offset An offset.
   * @return <code>true</code> when the document may be changed at the offset: it is in the
   * document and not inside a reference whose content is not editable.
   */
  protected boolean isAllowedAt(int offset) {
    AuthorDocumentImpl document = controller.getDocument();
    if (document == null || offset < 0 || offset >= document.getLength()) {
      return false;
    }
    return AuthorReferenceUtil.isEditable(AuthorReferenceUtil.getNodeAt(document, offset), true);
  }

  /**
   * @return <code>false</code>: each operation stays its own undo step.
   */
  public boolean isMergeable() {
    return false;
  }

  /**
   * Ends an undo: the nodes the edit changed are laid out again.
   */
  public void finishUndo() {
    for (AuthorNode node : changedNodes) {
      controller.refreshNodeReferences(node);
    }
  }

  /**
   * Records the node at an offset as changed by the edit.
   *
   * @param offset The offset of the changed content.
   * @param changeKind The kind of change.
   * @throws BadLocationException When the offset is outside the document.
   */
  public void prepareEdit(int offset, short changeKind) throws BadLocationException {
    prepareNodeEdit(AuthorReferenceUtil.getNodeAtOffset(controller.getDocument(), offset), changeKind);
  }

  /**
   * Records a node as changed by the edit.
   *
   * @param node The changed node.
   * @param changeKind The kind of change.
   */
  public void prepareNodeEdit(ContainerNode node, short changeKind) {
    this.changeKind = changeKind;
    if (node != null && !changedNodes.contains(node)) {
      changedNodes.add(node);
    }
  }

  /**
   * @param e A bad location met while the edit was made or taken back.
   * @return The exception to throw for it: the document no longer matches the edit.
   */
  public RuntimeException wrapException(BadLocationException e) {
    return new IllegalStateException(e.getMessage(), e);
  }

  @Override
  public List<AuthorNode> getChangedNodes() {
    return Collections.unmodifiableList(changedNodes);
  }

  /**
   * @return <code>true</code> when the edit recorded a changed node.
   */
  @Override
  public boolean isNodeEdit() {
    return changeKind != -1 && !changedNodes.isEmpty();
  }

  @Override
  public boolean isReadOnly() {
    return false;
  }
}
