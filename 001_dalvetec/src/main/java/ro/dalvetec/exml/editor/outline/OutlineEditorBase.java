package ro.dalvetec.exml.editor.outline;

import javax.swing.JComponent;
import javax.swing.event.CaretEvent;
import javax.swing.event.TreeModelEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;

/**
 * Outline editor base.
 */
public abstract class OutlineEditorBase extends BaseOutlineEditor {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(OutlineEditorBase.class.getName());
  
  /**
   * View containing UI.
   */
  public OutlineEventListener view;
  
  /**
   * The selection tracker.
   */
  protected TreeChangeDispatcher selectionTracker;

  /**
   * Constructor.
   *
   * @param editor The editor.
   * @param viewId The view identifier.
   * @param viewTitle The view title.
   */
  public OutlineEditorBase(PageTextEditor editor, String viewId, String viewTitle) {
    super(editor, viewId, viewTitle);
  }

  @Override
  protected JComponent createComponent() 
  {
    // The view must exist before the tracker, since the tracker takes it as its first listener.
    this.view = createView();
    
    // Tree events and selections reach the view only after the timer's delay, 400 ms by default.
    this.selectionTracker = new TreeChangeDispatcher(new DelayedActionTimer(), view);
    return this.view.getViewComponent();
  }

  @Override
  public void updateSelection() {
    this.view.selectTokenAtCaret();
  }


  @Override
  protected final void setEditor(PageTextEditor editor) 
  {
    // Cancel any pending selection.
    if(selectionTracker != null) {
      // Stops the timer only. Queued events stay and are sent on the next start.
      selectionTracker.cancelPending();
    }
    this.view.attachEditor(editor);
    super.setEditor(editor);

    if(currentEditor != null) 
    {
      SyntaxDocumentBase document = currentEditor.getSyntaxDocument();
      if(document != null && document.getLiveTreeModel() != null) {
        // The outline now receives tree changes from the new document's live model.
        document.getLiveTreeModel().addTreeModelListener(this);
      }
    }

    // Enable/disable the selection tracker for the current view and mode.
    setSelectionTracking(trackCaret);
  }


  @Override
  public void treeNodesChanged(TreeModelEvent e) {
    // Forwarded through the delayed tracker, not straight to the view.
    selectionTracker.nodesChanged(e.getPath());
  }


  @Override
  public void treeStructureChanged(TreeModelEvent e) {
    selectionTracker.structureChanged(e.getPath());
  }


  /**
   * When the caret changes, select the outline token at the caret position.
   *
   * @param e Caret event.
   * @param contentChange <code>true</code> if the token at the caret should be selected.
   */
  @Override
  protected void caretChanged(CaretEvent e, boolean contentChange) { 
    if(currentEditor != null) {
      if(logger.isDebugEnabled()) {
        logger.debug("Caret update : " + e);
      }
      
      if(logger.isDebugEnabled()) {
        logger.debug("Caret update mode: " + trackCaret);
      }
      
      // Selection follows the caret only when tracking is on and the change is a content change.
      if(selectionTracker != null && trackCaret && contentChange) {
        selectionTracker.selectTokenAtOffset(currentEditor.getSyntaxDocument(), e.getMark(), e.getDot());
      }
    }
  }

  
  /**
   * Select the token at a given offset.
   * 
   * @param offset Editor offset.
   */
  public void selectTokenAt(int offset) {
    // Uses an empty selection at the offset. currentEditor must be set.
    selectionTracker.selectTokenAtOffset(currentEditor.getSyntaxDocument(), offset, offset);
  }
  
  /**
   * Create the browser view.
   *
   * @return View containing the UI.
   */
  protected abstract OutlineEventListener createView();

}
