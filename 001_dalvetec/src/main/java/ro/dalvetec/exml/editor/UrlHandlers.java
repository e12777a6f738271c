package ro.dalvetec.exml.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A handler of special URLs, and the registry of the handlers that the application registers at
 * its start.
 */
public interface UrlHandlers {

  /**
   * The registered handlers, in the order they were registered.
   */
  List<UrlHandlers> HANDLERS = new CopyOnWriteArrayList<>();

  /**
   * Registers a handler.
   *
   * @param handler The handler.
   */
  static void registerHandler(UrlHandlers handler) {
    HANDLERS.add(handler);
  }
}
