package ro.dalvetec.ui;

import static org.junit.Assert.assertEquals;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The copy action installed on a tree copies the selected nodes, with or without a display.
 */
public class ClipboardUtilTest {

  /**
   * Ctrl+C on a tree puts the selected nodes on the clipboard, one a line.
   */
  @Test
  public void copySelectedTreeNodes() throws Exception {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("components");
    DefaultMutableTreeNode a = new DefaultMutableTreeNode("target build");
    DefaultMutableTreeNode b = new DefaultMutableTreeNode("property src");
    root.add(a);
    root.add(b);
    JTree tree = new JTree(root);
    ClipboardUtil.installCopyAction(tree, "Components", null);
    tree.setSelectionPaths(new TreePath[] {new TreePath(a.getPath()), new TreePath(b.getPath())});

    Object key = tree.getInputMap().get(KeyStroke.getKeyStroke("ctrl C"));
    if (key == null) {
      key = tree.getInputMap().get(KeyStroke.getKeyStroke("meta C"));
    }
    Action copy = tree.getActionMap().get(key);
    copy.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, "copy"));

    assertEquals("target build\nproperty src",
        ClipboardUtil.getClipboard().getData(DataFlavor.stringFlavor));
  }
}
