package ro.dalvetec.exml.workspace.impl.options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.workspace.api.options.ExternalPersistentObject;
import ro.dalvetec.exml.workspace.api.options.WSOptionListener;
import ro.dalvetec.exml.workspace.api.options.WSOptionsStorage;

/**
 * The options storage that the workspace gives to plugins. Keys are kept apart per document type:
 * the options doctype prefix, or the current one set for the duration of a delegated call, is put
 * before each key.
 */
public class WSOptionsStorageImpl implements WSOptionsStorage, StringOptionResolver {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(WSOptionsStorageImpl.class.getName());
  /** The string options, by prefixed key. */
  private final Map<String, String> options = new HashMap<>();
  /** The string array options, by prefixed key. */
  private final Map<String, String[]> arrayOptions = new HashMap<>();
  /** The secret options, by prefixed key. */
  private final Map<String, String> secretOptions = new HashMap<>();
  /** The persistent object options, by prefixed key. */
  private final Map<String, ExternalPersistentObject> objectOptions = new HashMap<>();
  /** The registered listeners. */
  private final List<WSOptionListener> listeners = new ArrayList<>();
  /** The prefix set for the current delegated call, or <code>null</code>. */
  private String currentDoctypePrefix;
  /** The prefix set on this storage, or <code>null</code>. */
  private String optionsDoctypePrefix;

  /**
   * @param doctypePrefix The prefix used until reset to <code>null</code>; wins over the options
   * doctype prefix.
   */
  public void setCurrentDoctypePrefix(String doctypePrefix) {
    this.currentDoctypePrefix = doctypePrefix;
  }

  @Override
  public void setOptionsDoctypePrefix(String text) {
    this.optionsDoctypePrefix = text;
  }

  /**
   * @param key The option key.
   * @return The key with the document type prefix in effect before it.
   */
  private String prefixed(String key) {
    String prefix = currentDoctypePrefix != null ? currentDoctypePrefix : optionsDoctypePrefix;
    return prefix != null ? prefix + "." + key : key;
  }

  /**
   * @param key The option key.
   * @return The class of the value stored under the key, or <code>null</code> if none is stored.
   */
  public Class getOptionType(String key) {
    String k = prefixed(key);
    if (options.containsKey(k)) {
      return String.class;
    } else if (arrayOptions.containsKey(k)) {
      return String[].class;
    } else if (objectOptions.containsKey(k)) {
      return objectOptions.get(k).getClass();
    }
    return null;
  }

  @Override
  public synchronized void addOptionListener(WSOptionListener listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  @Override
  public synchronized void removeOptionListener(WSOptionListener listener) {
    listeners.remove(listener);
  }

  @Override
  public synchronized String getOption(String key, String defaultValue) {
    String value = options.get(prefixed(key));
    return value != null ? value : defaultValue;
  }

  @Override
  public synchronized void setOption(String key, String value) {
    if (value == null) {
      options.remove(prefixed(key));
    } else {
      options.put(prefixed(key), value);
    }
  }

  @Override
  public synchronized String[] getStringArrayOption(String key, String[] defaultValue) {
    String[] value = arrayOptions.get(prefixed(key));
    return value != null ? value.clone() : defaultValue;
  }

  @Override
  public synchronized String getSecretOption(String key, String defaultValue) {
    String value = secretOptions.get(prefixed(key));
    return value != null ? value : defaultValue;
  }

  @Override
  public synchronized void setSecretOption(String key, String secretValue) {
    if (secretValue == null) {
      secretOptions.remove(prefixed(key));
    } else {
      secretOptions.put(prefixed(key), secretValue);
    }
  }

  @Override
  public synchronized void setStringArrayOption(String key, String[] values) {
    if (values == null) {
      arrayOptions.remove(prefixed(key));
    } else {
      arrayOptions.put(prefixed(key), values.clone());
    }
  }

  @Override
  public synchronized void setPersistentObjectOption(String key, ExternalPersistentObject objectToSave) {
    if (objectToSave == null) {
      objectOptions.remove(prefixed(key));
    } else {
      objectOptions.put(prefixed(key), objectToSave);
    }
  }

  @Override
  public synchronized ExternalPersistentObject getPersistentObjectOption(String objectKey,
      ExternalPersistentObject defaultValue) {
    ExternalPersistentObject value = objectOptions.get(prefixed(objectKey));
    return value != null ? value : defaultValue;
  }

  @Override
  public String resolveOption(String optionKey) {
    return getOption(optionKey, null);
  }

  /**
   * @param className The name of a class.
   * @return The class loaded through the context class loader, or <code>null</code> if not found.
   */
  public Class loadClass(String className) {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try {
      return Class.forName(className, false, loader != null ? loader : getClass().getClassLoader());
    } catch (ClassNotFoundException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }
}
