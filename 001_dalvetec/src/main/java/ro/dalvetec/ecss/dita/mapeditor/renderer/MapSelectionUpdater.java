package ro.dalvetec.ecss.dita.mapeditor.renderer;

import javax.swing.tree.TreePath;

import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.component.ui.support.SelectionSynchronizer;
import ro.dalvetec.ecss.component.ui.view.selection.SelectionProvider;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Selection updater for a map.
 */
public class MapSelectionUpdater extends SelectionSynchronizer {
  
  /**
   * The context for this updater.
   */
  private final DitaActionContext context;
  
  /**
   * Constructor.
   * 
   * @param selectionProvider The selection provider for this updater.
   * @param component The component for this updater.
   * @param context The context for this updater.
   */
  public MapSelectionUpdater(SelectionProvider selectionProvider, AuthorComponent2 component,
      DitaActionContext context) {
    super(selectionProvider, component);
    this.context = context;
  }
  
  /**
   * @see ro.dalvetec.ecss.component.ui.support.SelectionSynchronizer#updateSelection(ro.dalvetec.ecss.dom.ContainerNode[])
   */
  @Override
  protected void updateSelection(final ContainerNode[] nodes) {
    // A null or empty node array returns early and leaves the current tree selection as it is
    // instead of clearing it.
    if (nodes == null || nodes.length <= 0) {
      return;
    }
    // The paths are built and applied later on the event dispatch thread. The nodes array is read
    // only at that point, so the caller must not change it afterwards.
    ClipboardUtil.invokeLaterOnEdt(new Runnable() {
      public void run() {
        // Each node gets one tree path, in the same order as the nodes.
        TreePath[] paths = new TreePath[nodes.length];
        for (int i = 0; i < paths.length; i++) {
          Object[] smp = context.getTreeModel().getPathToRoot(nodes[i]);
          paths[i] = new TreePath(smp);
        }
        context.setSelectionPaths(paths);
      }
    });
  }
}
