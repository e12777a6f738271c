/*
 * Adapts the shared outline tree to JSON by supplying a JSON cell renderer, a JSON drop handler
 * and tooltips made by the tooltip factory. It also turns a hovered path and a position code into
 * a drop location. That location holds the path to drop on and whether the drop inserts.
 */
package ro.dalvetec.exml.editor.jsontree;

import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.outline.EditorContext;
import ro.dalvetec.exml.editor.outline.OutlineDropHandler;
import ro.dalvetec.exml.editor.outline.OutlineTree;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.ui.dnd.tree.TreeDropLocation;
import ro.dalvetec.ui.tooltip.ToolTipFactory;

/**
 * Tree for contents.
 */
public class JsonTree extends OutlineTree {
  private static final Logger LOG = LoggerFactory.getLogger(JsonTree.class.getName());

  /**
   * Constructs the tree.
   *
   * @param parentEditor The editor which is the parent of the outline tree.
   * @param editorContext The editor context.
   * @param showRoot      Show tree root or not.
   */
  public JsonTree(final PageTextEditor parentEditor, final EditorContext editorContext, final boolean showRoot) {
    super(new JsonTreeCellRenderer(), parentEditor, editorContext);
    setRootVisible(showRoot);
    setShowsRootHandles(true);
    // The shared ToolTipManager only shows per-row tooltips for registered components, such as the
    // validation messages the renderer sets.
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  @Override
  protected OutlineDropHandler createDropHandler() {
    return new JsonDropHandler();
  }

  @Override
  public JToolTip createToolTip() {
    return ToolTipFactory.createToolTip(this);
  }

  @Override
  protected TreeDropLocation createDropLocation(TreePath path, int xy) {
    if (path != null) {
      TreePath pathToUseForJsonTree = path;
      boolean insert = true;
      // A node at child index 0 moves the drop to its parent path with insert true. A node at
      // index 2 keeps its own path with insert false.
      if (xy == 1) {
        if (path.getPathCount() >= 2) {
          Object node = path.getLastPathComponent();
          Object parent = path.getPathComponent(path.getPathCount() - 2);
          if (getModel().getIndexOfChild(parent, node) > 0) {
            insert = false;
          } else {
            insert = true;
            pathToUseForJsonTree = path.getParentPath();
          }
          LOG.info("Moved destination to: {}", pathToUseForJsonTree);
        }
      } else if (xy == 2) {
        // A path count of 1 is the root alone, so a drop there keeps insert true.
        if (path.getPathCount() > 1) {
          insert = false;
        }
      } else if (xy == 0) {
        insert = true;
      }
      return new TreeDropLocation(pathToUseForJsonTree, insert);
    }
    // No path, drop on the root.
    return new TreeDropLocation(getModel().getRoot() == null ? null : new TreePath(getModel().getRoot()), true);
  }
}
