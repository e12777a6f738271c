package ro.dalvetec.document.fold;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.junit.Test;

/**
 * Collapsing and expanding regions, and finding the regions that can be collapsed.
 */
public class FoldManagerTest {

  /**
   * A fold hides the lines after its first, follows edits above it, and expanding any of its
   * lines removes it and tells the listeners.
   */
  @Test
  public void testFoldAndUnfold() throws Exception {
    PlainDocument doc = new PlainDocument();
    doc.insertString(0, "a\n b\n c\nd\n", null);
    FoldManager manager = new FoldManager(doc);
    final List<String> events = new ArrayList<String>();
    manager.addFoldListener(new FoldListener() {
      @Override
      public void onFoldAdded(Fold fold) {
        events.add("added " + fold);
      }

      @Override
      public void onFoldsRemoved(Fold[] folds) {
        events.add("removed " + folds.length);
      }
    });
    manager.fold(0, 2);
    assertTrue(manager.isInsideFold(0));
    assertFalse(manager.isLineFolded(0));
    assertTrue(manager.isLineFolded(2));
    assertFalse(manager.isLineFolded(3));

    // A line inserted above moves the fold down: lines 1 to 3 now.
    doc.insertString(0, "new\n", null);
    assertFalse(manager.isLineFolded(1));
    assertTrue(manager.isLineFolded(3));
    assertFalse(manager.isLineFolded(4));

    manager.unfold(3);
    assertEquals(0, manager.getFoldCount());
    assertEquals("[added Fold[0, 2], removed 1]", events.toString());
  }

  /**
   * A single line or lines outside the document cannot be folded.
   */
  @Test(expected = BadLocationException.class)
  public void testSingleLine() throws Exception {
    PlainDocument doc = new PlainDocument();
    doc.insertString(0, "a\nb", null);
    new FoldManager(doc).fold(1, 1);
  }

  /**
   * Blocks indented deeper than the line before them fold with it; blank lines inside a block
   * belong to it, and short blocks do not fold.
   */
  @Test
  public void testIndentFolds() throws Exception {
    PlainDocument doc = new PlainDocument();
    doc.insertString(0, "a\n  b\n\n  c\n    d\ne\n  f\n", null);
    int[][] ranges = new IndentFoldModel(doc, 2).getFoldRanges();
    assertEquals(1, ranges.length);
    assertArrayEquals(new int[] {0, 4}, ranges[0]);
    assertEquals(3, new IndentFoldModel(doc, 1).getFoldRanges().length);
  }
}
