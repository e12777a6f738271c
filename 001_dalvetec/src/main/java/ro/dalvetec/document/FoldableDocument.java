package ro.dalvetec.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import ro.dalvetec.document.fold.FoldManager;
import ro.dalvetec.document.fold.FoldModel;
import ro.dalvetec.document.fold.FoldRenderer;
import ro.dalvetec.document.fold.IndentFoldModel;

/**
 * Implementation of document with fold capability.
 */
public abstract class FoldableDocument extends WrappingDocument implements FoldingDocument{

  /**
   * The fold Manager.
   */
  private FoldManager foldManager;
  /**
   * The policy used to fold regions.
   */
  private FoldModel foldStrategy;
  /**
   * The fold registry.
   */
  private FoldRenderer foldRenderer;

  /**
   * Build document with indented folds.
   */
  public FoldableDocument(final boolean singleLine) {
    this(singleLine, false);
  }

  /**
   * Constructor.
   * @param singleLine If defined as single line.
   * @param showDetails If details need to be shown.
   */
  public FoldableDocument(final boolean singleLine, final boolean showDetails) {
    super(singleLine, showDetails);
    foldManager = new FoldManager(this);
    // A new FoldManager is created for this document, and IndentFoldModel is the starting fold
    // policy until setFoldPolicy replaces it.
    foldStrategy = new IndentFoldModel(this, 2);
  }

  /**
   * Build document with indented folds.
   */
  protected FoldableDocument() {
    // This relies on the superclass no-argument constructor. It sets up the same fold manager and
    // policy as the public constructor.
    foldManager = new FoldManager(this);
    foldStrategy = new IndentFoldModel(this, 2);
  }

  /**
   * @return Returns the foldManager.
   */
  @Override
  public FoldManager getFoldView() {
    return foldManager;
  }

  /**
   * @return Returns the foldPolicy function.
   */
  @Override
  public FoldModel getFoldPolicy() {
    return foldStrategy;
  }

  /**
   * Set a new fold policy for the document.
   *  
   * @param foldPolicy the function used to compute folds.
   */
  @Override
  public void setFoldPolicy(final FoldModel foldPolicy) {
    foldStrategy = foldPolicy;
  }
  
  /**
   * Unfolds the line at the offset before inserting.
   * 
   * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
   */
  @Override
  public void insertString(final int offset, final String newStr,
      AttributeSet attributeSet) throws BadLocationException {
    // Unfolding before the insert puts the new text on a visible line.
    unfoldLineAtOffset(offset);
    super.insertString(offset, newStr, attributeSet);
  }

  /**
   * The line at the offset is unfolded if it is located in a fold.
   * 
   * @param offset the offset.
   * @throws BadLocationException 
   */
  private void unfoldLineAtOffset(final int offset)
      throws BadLocationException {
    // The fold manager counts lines from 0, the document from 1.
    int offsetLine = getLineOfOffset(offset) - 1;
    if (
        foldManager.isInsideFold(offsetLine)) {// the offset is located in a fold
      foldManager.unfold(offsetLine);
    }
  }
  
  /**
   * Unfolds the line at the end of the removed region before removing.
   */
  @Override
  public void remove(int offset, int len) throws BadLocationException {
    // Only the line at the end of the removed region is unfolded, not the line at its start.
    unfoldLineAtOffset(offset + len);
    super.remove(offset, len);
  }

  /**
   * @return Returns the fold registry.
   */
  @Override
  public FoldRenderer getFoldRegistry() {
    // Null until setFoldRegistry is called.
    return foldRenderer;
  }

  /**
   * @param foldRegistry the fold registry.
   */
  @Override
  public void setFoldRegistry(FoldRenderer foldRegistry) {
    this.foldRenderer = foldRegistry;
  }
}
