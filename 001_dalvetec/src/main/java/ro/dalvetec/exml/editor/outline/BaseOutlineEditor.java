package ro.dalvetec.exml.editor.outline;

import javax.swing.JComponent;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;

/**
 * The base of an outline view of a text page: a view, with an ID and a title, whose component
 * (made once, by {@link #createComponent()}) shows the structure of the document of its current
 * editor. It follows the caret of that editor ({@link #caretChanged(CaretEvent, boolean)}, while
 * the caret is tracked) and the changes of the document's live tree (as a
 * {@link TreeModelListener}).
 */
public abstract class BaseOutlineEditor implements TreeModelListener {

  /**
   * The editor whose document the view shows, <code>null</code> for none.
   */
  protected PageTextEditor currentEditor;

  /**
   * <code>true</code> while the view selects the item at the caret when the caret moves.
   */
  protected boolean trackCaret = true;

  /**
   * The ID of the view.
   */
  private final String viewId;

  /**
   * The title of the view.
   */
  private final String viewTitle;

  /**
   * The editor given at construction, shown once the component is made.
   */
  private PageTextEditor initialEditor;

  /**
   * The component of the view, made on first use.
   */
  private JComponent component;

  /**
   * Tells the view about the caret moves of the current editor.
   */
  private final CaretListener caretListener = new CaretListener() {
    @Override
    public void caretUpdate(CaretEvent e) {
      caretChanged(e, true);
    }
  };

  /**
   * Constructor.
   *
   * @param editor The editor first shown, may be <code>null</code>.
   * @param viewId The ID of the view.
   * @param viewTitle The title of the view.
   */
  protected BaseOutlineEditor(PageTextEditor editor, String viewId, String viewTitle) {
    this.initialEditor = editor;
    this.viewId = viewId;
    this.viewTitle = viewTitle;
  }

  /**
   * @return The ID of the view.
   */
  public String getViewId() {
    return viewId;
  }

  /**
   * @return The title of the view.
   */
  public String getViewTitle() {
    return viewTitle;
  }

  /**
   * @return The component of the view; made, and given the first editor, on the first call.
   */
  public JComponent getComponent() {
    if (component == null) {
      component = createComponent();
      if (initialEditor != null) {
        PageTextEditor editor = initialEditor;
        initialEditor = null;
        setEditor(editor);
      }
    }
    return component;
  }

  /**
   * Creates the component of the view.
   *
   * @return The component.
   */
  protected abstract JComponent createComponent();

  /**
   * Selects in the view the item at the caret of the current editor.
   */
  public abstract void updateSelection();

  /**
   * Shows another editor: the view stops following the previous one (its caret and its document's
   * live tree) and follows the new one's caret.
   *
   * @param editor The editor, <code>null</code> for none.
   */
  protected void setEditor(PageTextEditor editor) {
    if (currentEditor != null) {
      currentEditor.removeCaretListener(caretListener);
      SyntaxDocumentBase document = currentEditor.getSyntaxDocument();
      if (document != null && document.getLiveTreeModel() != null) {
        document.getLiveTreeModel().removeTreeModelListener(this);
      }
    }
    currentEditor = editor;
    if (currentEditor != null) {
      currentEditor.addCaretListener(caretListener);
    }
  }

  /**
   * Turns the tracking of the caret on or off; when on, the item at the caret is selected now.
   *
   * @param track <code>true</code> to select the item at the caret when the caret moves.
   */
  public void setSelectionTracking(boolean track) {
    trackCaret = track;
    if (track && currentEditor != null && component != null) {
      updateSelection();
    }
  }

  /**
   * The caret of the current editor moved: the item at the caret is selected while the caret is
   * tracked.
   *
   * @param e The caret event.
   * @param contentChange <code>true</code> if the item at the caret should be selected.
   */
  protected void caretChanged(CaretEvent e, boolean contentChange) {
    if (trackCaret && contentChange) {
      updateSelection();
    }
  }

  /**
   * Nodes were inserted: the structure under their parent changed.
   *
   * @see javax.swing.event.TreeModelListener#treeNodesInserted(javax.swing.event.TreeModelEvent)
   */
  @Override
  public void treeNodesInserted(TreeModelEvent e) {
    treeStructureChanged(e);
  }

  /**
   * Nodes were removed: the structure under their parent changed.
   *
   * @see javax.swing.event.TreeModelListener#treeNodesRemoved(javax.swing.event.TreeModelEvent)
   */
  @Override
  public void treeNodesRemoved(TreeModelEvent e) {
    treeStructureChanged(e);
  }
}
