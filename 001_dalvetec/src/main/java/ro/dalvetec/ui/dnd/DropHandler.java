package ro.dalvetec.ui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

/**
 * Handles the drops of some flavors on a component (see {@link CompositeDropTargetListener}).
 */
public interface DropHandler {

  /**
   * @param event The event.
   * @return <code>true</code> if the handler takes the drag.
   */
  boolean dragEnter(DropTargetDragEvent event);

  /**
   * @param event The event.
   * @return <code>true</code> if handled.
   */
  boolean dragExit(DropTargetEvent event);

  /**
   * @param event The event.
   * @return <code>true</code> if the drop would be accepted there.
   */
  boolean dragOver(DropTargetDragEvent event);

  /**
   * @param transferable The data dropped.
   * @param event        The event.
   * @return <code>true</code> if the drop was done.
   */
  boolean drop(Transferable transferable, DropTargetDropEvent event);

  /**
   * @param flavor A flavor.
   * @return <code>true</code> if the handler takes data of the flavor.
   */
  boolean isFlavorSupported(DataFlavor flavor);
}
