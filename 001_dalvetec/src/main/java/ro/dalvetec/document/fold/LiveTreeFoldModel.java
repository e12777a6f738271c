package ro.dalvetec.document.fold;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;

import ro.dalvetec.outline.CollectionTokenItem;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItemIterator;

/**
 * Folds by structure: an item of the live tree that holds others (an element, a JSON object or
 * array) can be collapsed from its line to the line of its end item.
 */
public class LiveTreeFoldModel implements FoldModel {

  /** The document. */
  private final Document document;
  /** The live tree of the document. */
  private final LiveTreeModel liveTreeModel;
  /** The fewest lines from an item to its end item, to be folded. */
  private final int highlightExtent;

  /**
   * @param document The document.
   * @param liveTreeModel The live tree of the document; <code>null</code> gives no folds.
   * @param highlightExtent The fewest lines from an item to its end item, to be folded.
   */
  public LiveTreeFoldModel(Document document, LiveTreeModel liveTreeModel, int highlightExtent) {
    this.document = document;
    this.liveTreeModel = liveTreeModel;
    this.highlightExtent = highlightExtent;
  }

  @Override
  public int[][] getFoldRanges() {
    List<int[]> ranges = new ArrayList<int[]>();
    if (liveTreeModel != null && document != null) {
      TokenItemIterator it = new TokenItemIterator(liveTreeModel, 0);
      while (it.hasNext()) {
        ITokenItem item = it.next();
        if (item instanceof CollectionTokenItem) {
          ITokenItem endItem = ((CollectionTokenItem) item).getEndItem();
          if (endItem != null && endItem.getLine() - item.getLine() >= highlightExtent) {
            ranges.add(new int[] {item.getLine(), endItem.getLine()});
          }
        }
      }
    }
    return ranges.toArray(new int[ranges.size()][]);
  }
}
