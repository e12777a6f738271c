package ro.dalvetec.exml.options;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A CSS validation media profile offered as an option value, named by its file name token
 * ("css3", "svg", "tv", ...). One instance exists per name, so instances compare by identity.
 */
public final class MediaProfileOption {

  /** The instances created so far, by name. */
  private static final Map<String, MediaProfileOption> BY_NAME = new ConcurrentHashMap<>();

  /** The profile file name token. */
  private final String name;

  /**
   * @param name The profile file name token.
   */
  private MediaProfileOption(String name) {
    this.name = name;
  }

  /**
   * @param name The profile file name token, not null.
   * @return The option for that profile, the same instance on every call with the same name.
   */
  public static MediaProfileOption forName(String name) {
    if (name == null) {
      throw new IllegalArgumentException("A media profile needs a name");
    }
    return BY_NAME.computeIfAbsent(name, MediaProfileOption::new);
  }

  /**
   * @return The profile file name token.
   */
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
