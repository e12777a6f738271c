package ro.dalvetec.exml.editor;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The debugger editor container.
 */
public class DebuggerEditorContainer {

  /**
   * The mouse listeners.
   */
  private final List<MouseListener> mouseListeners = new ArrayList<>();

  /**
   * Adds a mouse listener.
   */
  public void addMouseListener(MouseListener editorMouseListener) {
    mouseListeners.add(editorMouseListener);
  }
}
