package ro.dalvetec.options;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An OptionsListener that listens to events with specific keys or keys matching
 * a prefix. When listening using specific keys, events matching exactly the
 * specified key are accepted. When listening with prefix match, events with
 * keys that start with the specified string are accepted.
 *
 * Needs a List of keys. If no keys are provided, the listener will not fire.
 */
public abstract class KeyedOptionListener {

  private static final Logger logger = LoggerFactory.getLogger(KeyedOptionListener.class.getName());

  protected String[] keys;
  private boolean prefixMatch = false;

  /**
   * Create a non-prefix event listener for specific keys.
   * @param keys exact list of keys the listener reacts to
   */
  public KeyedOptionListener(String ... keys)
  {
    this(false,keys);
  }

  /**
   * Create a prefix listener for keys that start with the specified string.
   * @param key the prefix
   * @param prefixMatch check for prefix or whole key
   */
  public KeyedOptionListener(String key, boolean prefixMatch)
  {
    this(prefixMatch, new String[]{key});
  }

  private KeyedOptionListener(boolean prefixMatch, String... keys)
  {
    super();

    // The array is kept as passed, not copied, so later changes to it change which keys match.
    this.keys = keys;
    this.prefixMatch = prefixMatch;
  }

  /**
   * Update the listeners only if the keys match the event.
   * @param event a PropertyEvent object that describes the event.
   */
  public final void update(PropertyEvent event)
  {
    final String name = event.getName();
    // Every key is tested against the event name, exactly or as a prefix. With no keys, anyMatch
    // is false and the listener never fires.
    if (
        Arrays.stream(keys)
          .anyMatch(prefixMatch ? name::startsWith : name::equals)) {

      updateWithEvent(event);
    }
  }

  /**
   * Hook for child classes to react to matching events.
   * Default implementation calls the update without event.
   * @param event a PropertyEvent object that describes the event.
   */
  protected void updateWithEvent(PropertyEvent event) {
    if (event.getName() == null) {
      // The exception is only logged, never thrown, so the warning carries the stack trace of the
      // caller.
      logger.warn("Option key should not be null, but it is!", new Exception());
      return;
    }

    update();
  }

  /**
   * Update in response to a matching option change.
   */
  public abstract void update();

  @Override
  public String toString() {
    // One key prints bare; several print as "[a, b]".
    return (keys.length == 1) ? keys[0] : Arrays.toString(keys);
  }
}
