package ro.dalvetec.ui;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.dnd.tree.TreeDropHandler;
import ro.dalvetec.ui.dnd.tree.TreeDropLocation;
import ro.dalvetec.ui.search.mode.SearchModes;

/**
 * A tree whose nodes can be dragged and dropped: inside the tree the drop handler moves or copies
 * the dragged nodes, text dropped from elsewhere goes to the handler as strings. Where a drop
 * goes is asked from {@link #createDropLocation(TreePath, int)}.
 */
public class DragAndDropTree extends JTree {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DragAndDropTree.class.getName());

  /**
   * The translator of the messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The kind of the search done in the tree.
   */
  protected SearchModes searchMode;

  /**
   * Does the drops, <code>null</code> to accept none.
   */
  private TreeDropHandler dropHandler;

  /**
   * The paths dragged from this tree, <code>null</code> outside a drag.
   */
  private TreePath[] draggedPaths;

  /**
   * Constructor.
   */
  public DragAndDropTree() {
    super();
    setDragEnabled(true);
    setDropMode(DropMode.ON_OR_INSERT);
    setTransferHandler(new TreeTransferHandler());
  }

  /**
   * @param dropHandler Does the drops, <code>null</code> to accept none.
   */
  public void setDropHandler(TreeDropHandler dropHandler) {
    this.dropHandler = dropHandler;
  }

  /**
   * Tells where a drop goes.
   *
   * @param path The path of the row under the mouse, <code>null</code> when there is none.
   * @param xy Where on the row: 0 the middle, 1 its upper part, 2 its lower part.
   * @return The drop location: into the node in the middle of a row, before it otherwise.
   */
  protected TreeDropLocation createDropLocation(TreePath path, int xy) {
    return new TreeDropLocation(path, xy == 0);
  }

  /**
   * @return <code>true</code> if nodes may be dragged and dropped; the default.
   */
  protected boolean isDragAndDropEnabled() {
    return true;
  }

  /**
   * Told when painting the tree fails, as it can while its model changes under it.
   *
   * @param re The failure.
   */
  protected void reportTreeBrokenException(RuntimeException re) {
    logger.warn(re.getMessage(), re);
  }

  /**
   * @param value A node.
   * @return The text the search by typing matches for the node: the text shown by default.
   */
  protected String getSearchText(Object value) {
    return convertValueToText(value, false, false, true, 0, false);
  }

  @Override
  protected void paintComponent(Graphics g) {
    try {
      super.paintComponent(g);
    } catch (RuntimeException re) {
      reportTreeBrokenException(re);
    }
  }

  /**
   * Finds the next row whose search text ({@link #getSearchText(Object)}) starts with a prefix,
   * ignoring case.
   */
  @Override
  public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
    int max = getRowCount();
    if (prefix == null || startingRow < 0 || startingRow >= max) {
      throw new IllegalArgumentException();
    }
    String upperPrefix = prefix.toUpperCase();
    int increment = bias == Position.Bias.Forward ? 1 : -1;
    int row = startingRow;
    do {
      TreePath path = getPathForRow(row);
      String text = path != null ? getSearchText(path.getLastPathComponent()) : null;
      if (text != null && text.toUpperCase().startsWith(upperPrefix)) {
        return path;
      }
      row = (row + increment + max) % max;
    } while (row != startingRow);
    return null;
  }

  /**
   * @param point A point of the tree.
   * @param path The path of the row at the point, may be <code>null</code>.
   * @return Where on its row the point stands: 0 the middle, 1 the upper quarter, 2 the lower one.
   */
  private int rowPart(Point point, TreePath path) {
    Rectangle bounds = path != null ? getPathBounds(path) : null;
    if (bounds != null) {
      int quarter = bounds.height / 4;
      if (point.y < bounds.y + quarter) {
        return 1;
      }
      if (point.y >= bounds.y + bounds.height - quarter) {
        return 2;
      }
    }
    return 0;
  }

  /**
   * Drags the selected paths and gives drops to the drop handler.
   */
  private class TreeTransferHandler extends TransferHandler {

    @Override
    public int getSourceActions(JComponent c) {
      return COPY_OR_MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
      if (!isDragAndDropEnabled()) {
        return null;
      }
      draggedPaths = getSelectionPaths();
      if (draggedPaths == null) {
        return null;
      }
      StringBuilder text = new StringBuilder();
      for (TreePath path : draggedPaths) {
        if (text.length() > 0) {
          text.append('\n');
        }
        text.append(path.getLastPathComponent());
      }
      return new StringSelection(text.toString());
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
      // The drop handler already moved the nodes.
      draggedPaths = null;
    }

    @Override
    public boolean canImport(TransferSupport support) {
      if (dropHandler == null || !support.isDrop() || !isDragAndDropEnabled()) {
        return false;
      }
      Point point = support.getDropLocation().getDropPoint();
      TreePath path = getClosestPathForLocation(point.x, point.y);
      int part = rowPart(point, path);
      TreeDropLocation location = createDropLocation(path, part);
      if (location.getPath() == null) {
        return false;
      }
      if (draggedPaths != null) {
        return dropHandler.computeDropAction(location.getPath(), draggedPaths, support.getDropAction(),
            part, false) != 0;
      }
      return support.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    @Override
    public boolean importData(TransferSupport support) {
      if (!canImport(support)) {
        return false;
      }
      Point point = support.getDropLocation().getDropPoint();
      TreePath path = getClosestPathForLocation(point.x, point.y);
      int part = rowPart(point, path);
      TreeDropLocation location = createDropLocation(path, part);
      boolean before = !location.isInsert();
      if (draggedPaths != null) {
        int action = dropHandler.computeDropAction(location.getPath(), draggedPaths, support.getDropAction(),
            part, false);
        Object[] nodes = new Object[draggedPaths.length];
        for (int i = 0; i < nodes.length; i++) {
          nodes[i] = draggedPaths[i].getLastPathComponent();
        }
        if ((action & COPY) != 0 || dropHandler.isCopyOnDrop()) {
          dropHandler.copyNodes(location.getPath(), nodes, before);
        } else {
          dropHandler.moveNodes(location.getPath(), nodes, before);
        }
        return true;
      }
      try {
        String text = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
        return dropHandler.dropStrings(COPY, Arrays.asList(text.split("\n")), location.getPath(), before) != 0;
      } catch (UnsupportedFlavorException | IOException e) {
        return false;
      }
    }
  }
}
