package ro.dalvetec.ecss.document;

/**
 * Undo entry that only restores editor selections and never changes the document.
 */
public class SelectionMarkerOperation extends AuthorEditOperation {

  /** Selection before do operation */
  int[] undoSelection;
  
  /** Selection after do operation */
  int[] redoSelection;
  
  /**
   * Create an operation to change selection.
   * @param controller The document controller.
   * @param undoSelection The selection before this operation to restore on undo.
   * @param redoSelection The selection after this operation to restore on redo.
   */
  public SelectionMarkerOperation(
      XmlDocumentController controller,
      int[] undoSelection,
      int[] redoSelection) {
    // Not tied to a document position, so the offset is -1 and isAllowedAt always accepts.
    super(controller, -1);
    this.undoSelection = undoSelection;
    this.redoSelection = redoSelection;        
  }
  
  
  
  @Override
  protected void doOperation() {
    // Does nothing without an editor or a recorded selection.
    if(redoSelection != null && controller.getEditor() != null) {
      controller.getEditor().makeSelection(redoSelection, false);
    }   
  }

  @Override
  protected void undoOperation() {
    if(undoSelection != null && controller.getEditor() != null) {
      controller.getEditor().makeSelection(undoSelection, false);
    }    
  }

  @Override
  public String getPresentationName() {
    return "Internal selection marker";
  }

  @Override
  protected boolean isAllowedAt(int offset) {
    return true;
  }

  @Override
  public boolean canExecute() {
    boolean canExecute = true;
    if(redoSelection != null) {
      canExecute = redoSelection[0] >= 0 && redoSelection[1] >= 0;
    }
    if(undoSelection != null) {
      canExecute = undoSelection[0] >= 0 && undoSelection[1] >= 0;
    }
    return canExecute;
  }

  @Override
  public boolean isMergeable() {
    // Kept out of merging so each marker stays its own undo step.
    return false;
  }

}
