package ro.dalvetec.ui.dnd.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.net.URL;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Transfers paths of a tree (inside the virtual machine), with the action of the drag.
 */
public class TreePathsTransferable implements Transferable {

  /** The action of a drag when none is given: copy or move. */
  public static final int DEFAULT_ACTION = DnDConstants.ACTION_COPY_OR_MOVE;

  /** The flavor of the paths. */
  public static final DataFlavor TREE_PATHS_FLAVOR;
  static {
    try {
      TREE_PATHS_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType
          + ";class=\"[Ljavax.swing.tree.TreePath;\"", "Tree paths",
          TreePathsTransferable.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The paths, may be null. */
  private final TreePath[] paths;
  /** The nodes, may be null. */
  private final Object[] nodes;
  /** The locations of the nodes, may be null. */
  private final List<URL> urls;
  /** The flavor of the paths. */
  private final DataFlavor flavor;
  /** The action of the drag. */
  private final int action;

  /**
   * Transfers paths.
   *
   * @param paths  The paths.
   * @param action The action of the drag.
   */
  public TreePathsTransferable(TreePath[] paths, int action) {
    this(paths, null, null, TREE_PATHS_FLAVOR, action);
  }

  /**
   * Transfers paths in a flavor of the caller.
   *
   * @param paths  The paths, may be null.
   * @param nodes  The nodes, may be null.
   * @param urls   The locations of the nodes, may be null.
   * @param flavor The flavor the paths are transferred in.
   */
  public TreePathsTransferable(TreePath[] paths, Object[] nodes, List<URL> urls,
      DataFlavor flavor) {
    this(paths, nodes, urls, flavor, DEFAULT_ACTION);
  }

  /**
   * Constructor.
   *
   * @param paths  The paths, may be null.
   * @param nodes  The nodes, may be null.
   * @param urls   The locations, may be null.
   * @param flavor The flavor.
   * @param action The action.
   */
  private TreePathsTransferable(TreePath[] paths, Object[] nodes, List<URL> urls,
      DataFlavor flavor, int action) {
    this.paths = paths;
    this.nodes = nodes;
    this.urls = urls;
    this.flavor = flavor != null ? flavor : TREE_PATHS_FLAVOR;
    this.action = action;
  }

  /**
   * @return The paths, may be null.
   */
  public TreePath[] getPaths() {
    return paths;
  }

  /**
   * @return The nodes, may be null.
   */
  public Object[] getNodes() {
    return nodes;
  }

  /**
   * @return The locations, may be null.
   */
  public List<URL> getUrls() {
    return urls;
  }

  /**
   * @return The action of the drag.
   */
  public int getAction() {
    return action;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {flavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor f) {
    return flavor.equals(f);
  }

  @Override
  public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(f)) {
      throw new UnsupportedFlavorException(f);
    }
    return paths;
  }
}
