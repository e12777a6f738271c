package ro.dalvetec.ui.action;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the providers of the actions of a component (as the data flavors it handles).
 */
public class ActionSupport {

  /** The providers, in the order they were added. */
  private final List<Object> providers = new ArrayList<>();

  /**
   * @param provider A provider of actions.
   */
  public void addActionProvider(Object provider) {
    if (provider != null && !providers.contains(provider)) {
      providers.add(provider);
    }
  }

  /**
   * @param provider A provider of actions.
   */
  public void removeActionProvider(Object provider) {
    providers.remove(provider);
  }

  /**
   * @return The providers, in the order they were added.
   */
  public List<Object> getActionProviders() {
    return new ArrayList<>(providers);
  }

  /**
   * @param <T>  The type.
   * @param type A type of provider.
   * @return The first provider of the type, null if none.
   */
  public <T> T getActionProvider(Class<T> type) {
    for (Object p : providers) {
      if (type.isInstance(p)) {
        return type.cast(p);
      }
    }
    return null;
  }
}
