package ro.dalvetec.diff.ui.dirs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.diff.directory.DiffKinds;

/**
 * The directory comparison tree: node kinds, the next and previous changed file, the file count
 * and the size and date cells.
 */
public class DirectoryComparisonTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * @return A file node with both sides and a status.
   */
  private static DiffNode file(DiffNode parent, String name, int status) {
    DiffNode node = new DiffNode();
    node.setFile(new File(name), true);
    node.setFile(new File(name), false);
    node.setCompareResult(status);
    parent.addChild(node);
    return node;
  }

  @Test
  public void kindsAndAdjacentChangedFiles() {
    DiffNode root = new DiffNode();
    root.setCompareResult(DiffStatus.EQUAL);
    DiffNode a = file(root, "a", DiffStatus.MODIFIED);
    DiffNode b = file(root, "b", DiffStatus.EQUAL);
    DiffNode c = file(root, "c", DiffStatus.MODIFIED);
    DiffNode onlyLeft = new DiffNode();
    onlyLeft.setFile(new File("d"), true);
    onlyLeft.setCompareResult(DiffStatus.MISSING);
    root.addChild(onlyLeft);

    assertTrue(root.isPartial());
    assertEquals(DiffStatus.MODIFIED, a.getDiffKind());
    assertEquals(DiffStatus.EQUAL, b.getDiffKind());
    assertEquals(DiffKinds.LOCAL_ONLY, onlyLeft.getDiffKind());

    assertSame(c, MergeExecutor.findAdjacent(a, true));
    assertSame(a, MergeExecutor.findAdjacent(c, false));
    assertSame(onlyLeft, MergeExecutor.findAdjacent(c, true));
    assertNull(MergeExecutor.findAdjacent(a, false));
    assertSame(root, a.getParent());
  }

  @Test
  public void countsFilesOfAllSubdirectories() throws Exception {
    File dir = tmp.newFolder("d");
    new File(dir, "sub/deeper").mkdirs();
    Files.write(new File(dir, "a.txt").toPath(), new byte[] {1});
    Files.write(new File(dir, "sub/b.xml").toPath(), new byte[] {1});
    Files.write(new File(dir, "sub/deeper/c.txt").toPath(), new byte[] {1});
    assertEquals(3, new FileCounter().countFiles(dir, null));
    assertEquals(2, new FileCounter().countFiles(dir, f -> f.isDirectory() || f.getName().endsWith(".txt")));
    assertEquals(0, new FileCounter().countFiles(new File(dir, "none"), null));
    FileCounter stopped = new FileCounter();
    stopped.stop();
    try {
      stopped.countFiles(dir, null);
      assertFalse("a stopped count throws", true);
    } catch (InterruptedException expected) {
      // The count was stopped.
    }
  }

  /**
   * A node removed from the model leaves its parent's children, and the listeners hear of it at
   * its old index.
   */
  @Test
  public void removedNodeLeavesItsParent() {
    DiffNode root = new DiffNode();
    DiffNode a = file(root, "a", DiffStatus.MODIFIED);
    DiffNode b = file(root, "b", DiffStatus.EQUAL);
    DirectoryTreeModel model = new DirectoryTreeModel(root);
    int[] removedAt = {-1};
    model.addTreeModelListener(new TreeModelListener() {
      @Override
      public void treeNodesRemoved(TreeModelEvent e) {
        removedAt[0] = e.getChildIndices()[0];
      }
      @Override
      public void treeNodesChanged(TreeModelEvent e) {
      }
      @Override
      public void treeNodesInserted(TreeModelEvent e) {
      }
      @Override
      public void treeStructureChanged(TreeModelEvent e) {
      }
    });

    model.removeNode(a);
    assertEquals(1, model.getChildCount(root));
    assertSame(b, model.getChild(root, 0));
    assertEquals(0, removedAt[0]);
  }

  @Test
  public void sizeAndDateCells() {
    LongCellRenderer sizes = new LongCellRenderer();
    assertEquals("", sizes.format(null));
    assertEquals(java.text.NumberFormat.getIntegerInstance().format(1234567L), sizes.format(1234567L));
    DateCellRenderer dates = new DateCellRenderer();
    assertEquals("", dates.format("not a date"));
    assertFalse(dates.format(new Date(0)).isEmpty());
  }
}
