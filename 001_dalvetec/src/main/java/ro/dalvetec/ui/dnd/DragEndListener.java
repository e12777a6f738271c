package ro.dalvetec.ui.dnd;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * A drag source listener told only when the drag ends.
 */
public interface DragEndListener extends DragSourceListener {

  @Override
  default void dragEnter(DragSourceDragEvent dsde) {
    // Not needed.
  }

  @Override
  default void dragOver(DragSourceDragEvent dsde) {
    // Not needed.
  }

  @Override
  default void dropActionChanged(DragSourceDragEvent dsde) {
    // Not needed.
  }

  @Override
  default void dragExit(DragSourceEvent dse) {
    // Not needed.
  }

  @Override
  void dragDropEnd(DragSourceDropEvent dsde);
}
