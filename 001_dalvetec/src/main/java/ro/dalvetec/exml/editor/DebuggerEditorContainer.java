package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.MainFrame;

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

  /**
   * Returns the main frame.
   */
  protected MainFrame getMainFrame() {
    return null;
  }

  /**
   * Closes the editor tab.
   */
  protected void closeEditorTab(EditorPageHost editorToClose) {
  }

  /**
   * Tells whether it can close editor.
   */
  protected boolean canCloseEditor() {
    return false;
  }
}
