package ro.dalvetec.exml.editor;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.workspace.internal.editors.EditorDropHandler;

/**
 * The handlers of the drops on an editor, asked in the order they were added.
 */
public class DropHandlerChain {

  /**
   * The handlers.
   */
  private final List<EditorDropHandler> handlers = new ArrayList<>();

  /**
   * Adds a handler at the end of the chain.
   *
   * @param handler The handler.
   */
  public void addHandler(EditorDropHandler handler) {
    handlers.add(handler);
  }
}
