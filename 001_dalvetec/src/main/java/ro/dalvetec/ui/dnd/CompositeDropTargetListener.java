package ro.dalvetec.ui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A drop target listener giving the drags and drops to handlers, in the order they were added:
 * the first handler that supports a flavor of the data gets the events.
 */
public class CompositeDropTargetListener implements DropTargetListener {

  /** The handlers. */
  private final List<DropHandler> handlers = new ArrayList<>();
  /** The handler of the current drag, null if none. */
  private DropHandler active;

  /**
   * @param handler A handler.
   */
  public void addDropHandler(DropHandler handler) {
    if (handler != null && !handlers.contains(handler)) {
      handlers.add(handler);
    }
  }

  /**
   * @param handler A handler.
   */
  public void removeDropHandler(DropHandler handler) {
    handlers.remove(handler);
    if (active == handler) {
      active = null;
    }
  }

  /**
   * @param flavors The flavors of the data.
   * @return The first handler supporting one of them, null if none.
   */
  DropHandler findHandler(DataFlavor[] flavors) {
    for (DropHandler h : new ArrayList<>(handlers)) {
      for (DataFlavor f : flavors) {
        if (h.isFlavorSupported(f)) {
          return h;
        }
      }
    }
    return null;
  }

  @Override
  public void dragEnter(DropTargetDragEvent dtde) {
    active = findHandler(dtde.getCurrentDataFlavors());
    if (active == null || !active.dragEnter(dtde)) {
      dtde.rejectDrag();
    }
  }

  @Override
  public void dragOver(DropTargetDragEvent dtde) {
    if (active == null || !active.dragOver(dtde)) {
      dtde.rejectDrag();
    } else {
      dtde.acceptDrag(dtde.getDropAction());
    }
  }

  @Override
  public void dropActionChanged(DropTargetDragEvent dtde) {
    dragOver(dtde);
  }

  @Override
  public void dragExit(DropTargetEvent dte) {
    if (active != null) {
      active.dragExit(dte);
    }
    active = null;
  }

  @Override
  public void drop(DropTargetDropEvent dtde) {
    DropHandler h = findHandler(dtde.getCurrentDataFlavors());
    active = null;
    if (h == null) {
      dtde.rejectDrop();
      return;
    }
    dtde.acceptDrop(dtde.getDropAction());
    boolean done = false;
    try {
      done = h.drop(dtde.getTransferable(), dtde);
    } finally {
      dtde.dropComplete(done);
    }
  }
}
