package ro.dalvetec.exml.workspace.impl.options;

import ro.dalvetec.exml.workspace.api.options.WSOptionsStorage;

import ro.dalvetec.exml.workspace.api.options.ExternalPersistentObject;
import ro.dalvetec.exml.workspace.api.options.WSOptionListener;

/**
 * The wsoptions storage impl.
 */
public class WSOptionsStorageImpl implements WSOptionsStorage {
  /** The current doctype prefix. */
  private String currentDoctypePrefix;
  /** The options doctype prefix. */
  private String optionsDoctypePrefix;

  /**
   * Get option type.
   * @param key The key.
   * @return The option type.
   */
  public Class getOptionType(String key) {
    // W6 TODO
    return null;
  }

  /**
   * Set current doctype prefix.
   * @param doctypePrefix The doctype prefix.
   */
  public void setCurrentDoctypePrefix(String doctypePrefix) {
    this.currentDoctypePrefix = doctypePrefix;
  }

  /**
   * Add option listener.
   * @param ecssOptionListener The ecss option listener.
   */
  public void addOptionListener(WSOptionListener ecssOptionListener) {
    // W6 TODO
  }

  /**
   * Remove option listener.
   * @param ecssOptionListener The ecss option listener.
   */
  public void removeOptionListener(WSOptionListener ecssOptionListener) {
    // W6 TODO
  }

  /**
   * Get option.
   * @param key The key.
   * @param defaultValue The default value.
   * @return The option.
   */
  public String getOption(String key, String defaultValue) {
    // W6 TODO
    return null;
  }

  /**
   * Set option.
   * @param key The key.
   * @param value The value.
   */
  public void setOption(String key, String value) {
    // W6 TODO
  }

  /**
   * Get string array option.
   * @param key The key.
   * @param defaultValue The default value.
   * @return The string array option.
   */
  public String[] getStringArrayOption(String key, String[] defaultValue) {
    // W6 TODO
    return null;
  }

  /**
   * Get secret option.
   * @param key The key.
   * @param defaultValue The default value.
   * @return The secret option.
   */
  public String getSecretOption(String key, String defaultValue) {
    // W6 TODO
    return null;
  }

  /**
   * Set secret option.
   * @param key The key.
   * @param secretValue The secret value.
   */
  public void setSecretOption(String key, String secretValue) {
    // W6 TODO
  }

  /**
   * Set string array option.
   * @param key The key.
   * @param values The values.
   */
  public void setStringArrayOption(String key, String[] values) {
    // W6 TODO
  }

  /**
   * Set persistent object option.
   * @param key The key.
   * @param objectToSave The object to save.
   */
  public void setPersistentObjectOption(String key, ExternalPersistentObject objectToSave) {
    // W6 TODO
  }

  /**
   * Get persistent object option.
   * @param objectKey The object key.
   * @param defaultValue The default value.
   * @return The persistent object option.
   */
  public ExternalPersistentObject getPersistentObjectOption(String objectKey, ExternalPersistentObject defaultValue) {
    // W6 TODO
    return null;
  }

  /**
   * Resolve option.
   * @param optionKey The option key.
   * @return The resolve option.
   */
  public String resolveOption(String optionKey) {
    // W6 TODO
    return null;
  }

  /**
   * Load class.
   * @param className The class name.
   * @return The load class.
   */
  public Class loadClass(String className) {
    // W6 TODO
    return null;
  }

  /**
   * Set options doctype prefix.
   * @param text The text.
   */
  public void setOptionsDoctypePrefix(String text) {
    this.optionsDoctypePrefix = text;
  }
}
