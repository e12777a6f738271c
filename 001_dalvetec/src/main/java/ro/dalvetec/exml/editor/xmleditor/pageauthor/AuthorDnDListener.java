package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

/**
 * The author dn dlistener.
 */
public interface AuthorDnDListener {

  /**
   * Authors the drag enter.
   */
  boolean authorDragEnter(DropTargetDragEvent event);

  /**
   * Authors the drag exit.
   */
  boolean authorDragExit(DropTargetEvent event);

  /**
   * Authors the drag over.
   */
  boolean authorDragOver(DropTargetDragEvent event);

  /**
   * Authors the drop.
   */
  boolean authorDrop(Transferable transferable, DropTargetDropEvent event);

  /**
   * Authors the supports flavor.
   */
  boolean authorSupportsFlavor(DataFlavor contextFlavour);
}
