package ro.dalvetec.exml.editor.outline;

import javax.swing.JComponent;

import ro.dalvetec.outline.ITokenItem;

/**
 * The view of an outline: shows the tree of the document of an editor and follows its caret.
 * <p>
 * The views are written against one of two forms of this interface: the outline trees name the
 * callbacks {@link #setEditorContext(CCEditorHolder)}, {@link #selectItemInTree(ITokenItem)},
 * {@link #handlePopupAction(Object[])}, {@link #expandPathIfRoot(Object[])},
 * {@link #expandPathLater(Object[])} and {@link #createViewportComponent()}, the other views
 * {@link #attachEditor(CCEditorHolder)}, {@link #tokenSelected(ITokenItem)},
 * {@link #nodesChanged(Object[])}, {@link #structureChanged(Object[])},
 * {@link #nodeReplaced(Object[])} and {@link #getViewComponent()}. Each name of a pair calls the
 * other one, so a view gives one of the two.
 */
public interface OutlineEventListener extends OutlineEventListener2 {

  /**
   * @return The component that shows the outline.
   */
  default JComponent getViewComponent() {
    return createViewportComponent();
  }

  /**
   * @return The component that shows the outline, see {@link #getViewComponent()}.
   */
  default JComponent createViewportComponent() {
    return getViewComponent();
  }

  /**
   * Shows the outline of an editor.
   *
   * @param editor The editor.
   */
  default void attachEditor(CCEditorHolder editor) {
    setEditorContext(editor);
  }

  /**
   * Shows the outline of an editor, see {@link #attachEditor(CCEditorHolder)}.
   *
   * @param editor The editor.
   */
  default void setEditorContext(CCEditorHolder editor) {
    attachEditor(editor);
  }

  /**
   * Selects the item at the caret of the editor.
   */
  void selectTokenAtCaret();

  /**
   * @see OutlineEventListener2#tokenSelected(ITokenItem)
   */
  @Override
  default void tokenSelected(ITokenItem selectedToken) {
    selectItemInTree(selectedToken);
  }

  /**
   * Selects an item, see {@link #tokenSelected(ITokenItem)}.
   *
   * @param selectedToken The item.
   */
  default void selectItemInTree(ITokenItem selectedToken) {
    tokenSelected(selectedToken);
  }

  /**
   * @see OutlineEventListener2#nodesChanged(Object[])
   */
  @Override
  default void nodesChanged(Object[] pathToChangedNode) {
    handlePopupAction(pathToChangedNode);
  }

  /**
   * Shows again the item at the end of a path, see {@link #nodesChanged(Object[])}.
   *
   * @param path The path from the root.
   */
  default void handlePopupAction(Object[] path) {
    nodesChanged(path);
  }

  /**
   * @see OutlineEventListener2#structureChanged(Object[])
   */
  @Override
  default void structureChanged(Object[] pathToChangedNode) {
    expandPathIfRoot(pathToChangedNode);
  }

  /**
   * Shows again the structure under a path, see {@link #structureChanged(Object[])}.
   *
   * @param path The path from the root.
   */
  default void expandPathIfRoot(Object[] path) {
    structureChanged(path);
  }

  /**
   * @see OutlineEventListener2#nodeReplaced(Object[])
   */
  @Override
  default void nodeReplaced(Object[] pathToChangedNode) {
    expandPathLater(pathToChangedNode);
  }

  /**
   * Shows the item that replaced another, see {@link #nodeReplaced(Object[])}.
   *
   * @param path The path from the root.
   */
  default void expandPathLater(Object[] path) {
    nodeReplaced(path);
  }
}
