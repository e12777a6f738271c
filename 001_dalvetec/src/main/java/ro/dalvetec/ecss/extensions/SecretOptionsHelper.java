package ro.dalvetec.ecss.extensions;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.workspace.api.options.WSOptionsStorage;
import ro.dalvetec.exml.workspace.impl.options.ClassLoaderOptionsStorage;
import ro.dalvetec.exml.workspace.impl.options.WSOptionsStorageImpl;

/**
 * Informal helper for migrating secret options.
 */
@API(
    src = SourceType.PRIVATE, 
    type = APIType.INTERNAL
)
public final class SecretOptionsHelper {
  
  /**
   * Forbid instantiation.
   */
  private SecretOptionsHelper() {
    // do nothing
  }

  /**
   * Get the secret option with given key. If found under an old store of value
   * of type String, it is automatically converted to the new secure store.
   * 
   * @param key Key of option.
   * @param defaultValue Default value. Returned if option is not set.
   * @param options The options.
   * @return The option or defaultValue if not option for given key.
   */
  public static String getOrMigrateSecretOption(String key, String defaultValue, WSOptionsStorage options) {
    // When options is both storage types, the WSOptionsStorageImpl result wins because it is
    // checked last.
    Class type = null;
    if (options instanceof ClassLoaderOptionsStorage) {
      type = ((ClassLoaderOptionsStorage) options).loadClass(key);
    }
    if (options instanceof WSOptionsStorageImpl) {
      type = ((WSOptionsStorageImpl) options).getOptionType(key);
    }
    // A null type also results when options is neither storage type.
    if (type == null) {
      // option not set
      return defaultValue;
    }
    // Only an option stored as a String is migrated. Its value is copied into the secret store and
    // returned. This method does not remove the plain option.
    if (type.equals(String.class)) {
      String password = options.getOption(key, null);
      if (password != null) {
        // OK migrated
        options.setSecretOption(key, password);
        return password;
      }
    }
    // Other types are read from the secret store, and defaultValue is returned when nothing is
    // there.
    return options.getSecretOption(key, defaultValue);
  }
}
