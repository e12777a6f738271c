package ro.dalvetec.document.fold;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * The collapsed regions of a document. Lines are 0 based. Folds may nest; expanding a line expands
 * every fold that holds it.
 */
public class FoldManager {

  /** The document. */
  private final Document document;
  /** The collapsed regions. */
  private final List<Fold> folds = new ArrayList<Fold>();
  /** Told when regions are collapsed or expanded. */
  private final List<FoldListener> listeners = new CopyOnWriteArrayList<FoldListener>();

  /**
   * @param document The document whose regions are collapsed.
   */
  public FoldManager(Document document) {
    this.document = document;
  }

  /**
   * Collapses the lines from <code>startLine</code> to <code>endLine</code>: the first stays
   * visible, the others are hidden.
   *
   * @param startLine The first line.
   * @param endLine The last line, after the first.
   * @return The new fold.
   * @throws BadLocationException When the lines are not in the document or the region holds a
   * single line.
   */
  public Fold fold(int startLine, int endLine) throws BadLocationException {
    Element root = document.getDefaultRootElement();
    if (startLine < 0 || endLine <= startLine || endLine >= root.getElementCount()) {
      throw new BadLocationException("Cannot fold lines " + startLine + " to " + endLine, startLine);
    }
    // The ends of the lines are kept: a position at a line start would stay put when text is
    // inserted there, and the fold would take the inserted lines in.
    Fold fold = new Fold(document, root.getElement(startLine).getEndOffset() - 1,
        root.getElement(endLine).getEndOffset() - 1);
    synchronized (folds) {
      folds.add(fold);
    }
    for (FoldListener listener : listeners) {
      listener.onFoldAdded(fold);
    }
    return fold;
  }

  /**
   * Expands every fold that holds a line.
   *
   * @param line The line.
   */
  public void unfold(int line) {
    List<Fold> removed = new ArrayList<Fold>();
    synchronized (folds) {
      for (Fold fold : folds) {
        if (fold.containsLine(line)) {
          removed.add(fold);
        }
      }
      folds.removeAll(removed);
    }
    if (!removed.isEmpty()) {
      Fold[] array = removed.toArray(new Fold[removed.size()]);
      for (FoldListener listener : listeners) {
        listener.onFoldsRemoved(array);
      }
    }
  }

  /**
   * @param line A line.
   * @return <code>true</code> if a fold holds it, its visible first line included: an edit there
   * changes the collapsed region.
   */
  public boolean isInsideFold(int line) {
    synchronized (folds) {
      for (Fold fold : folds) {
        if (fold.containsLine(line)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @param line A line.
   * @return <code>true</code> if a fold hides it (it is after the first line of the fold).
   */
  public boolean isLineFolded(int line) {
    synchronized (folds) {
      for (Fold fold : folds) {
        if (line > fold.getStartLine() && line <= fold.getEndLine()) {
          return true;
        }
      }
    }
    return false;
  }

  /** @return The number of collapsed regions. */
  public int getFoldCount() {
    synchronized (folds) {
      return folds.size();
    }
  }

  /** @param listener Told when regions are collapsed or expanded. */
  public void addFoldListener(FoldListener listener) {
    listeners.add(listener);
  }

  /** @param listener A listener added before. */
  public void removeFoldListener(FoldListener listener) {
    listeners.remove(listener);
  }
}
