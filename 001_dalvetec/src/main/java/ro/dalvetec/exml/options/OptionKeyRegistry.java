package ro.dalvetec.exml.options;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The option keys that plug-ins allow to be stored at project level, each mapped to the key of the
 * option page that holds it.
 */
public final class OptionKeyRegistry {

  /**
   * Option key to option page key.
   */
  private static final Map<String, String> PROJECT_OPTION_KEYS = new ConcurrentHashMap<>();

  /**
   * Static access only.
   */
  private OptionKeyRegistry() {
  }

  /**
   * @return The live map from a project level option key to the key of its option page.
   */
  public static Map<String, String> getKeyMap() {
    return PROJECT_OPTION_KEYS;
  }

  /**
   * @return The same live map as {@link #getKeyMap()}, as the command line tools register into it.
   */
  public static Map<String, String> getProjectOptionKeysMap() {
    return PROJECT_OPTION_KEYS;
  }
}
