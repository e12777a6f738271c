package ro.dalvetec.exml.editor.selection.events;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Selection notifier: tells the registered listeners which resource was selected in a view, so
 * that a preview can follow the selection.
 */
public class SelectionNotifier {
  /**
   * The shared instance.
   */
  private static final SelectionNotifier INSTANCE = new SelectionNotifier();

  /**
   * The listeners told of each selection.
   */
  private final List<Consumer<URL>> listeners = new CopyOnWriteArrayList<>();

  /**
   * @return The shared instance.
   */
  public static SelectionNotifier getInstance() {
    return INSTANCE;
  }

  /**
   * Adds a listener told of each selection.
   *
   * @param listener The listener.
   */
  public void addSelectionListener(Consumer<URL> listener) {
    listeners.add(listener);
  }

  /**
   * Tells the listeners that a resource was selected.
   *
   * @param selected The selected resource, may be <code>null</code>.
   */
  public void notifySelection(URL selected) {
    for (Consumer<URL> listener : listeners) {
      listener.accept(selected);
    }
  }
}
