package ro.dalvetec.exml.workspace.api.options;

/**
 * The wsoptions storage.
 */
public interface WSOptionsStorage {
  /**
   * Set options doctype prefix.
   * @param doctypePrefix The doctype prefix.
   */
  void setOptionsDoctypePrefix(String doctypePrefix);

  /**
   * Add option listener.
   * @param ecssOptionListener The ecss option listener.
   */
  void addOptionListener(WSOptionListener ecssOptionListener);

  /**
   * Remove option listener.
   * @param ecssOptionListener The ecss option listener.
   */
  void removeOptionListener(WSOptionListener ecssOptionListener);

  /**
   * Get option.
   * @param key The key.
   * @param defaultValue The default value.
   * @return The option.
   */
  String getOption(String key, String defaultValue);

  /**
   * Set option.
   * @param key The key.
   * @param value The value.
   */
  void setOption(String key, String value);

  /**
   * Get string array option.
   * @param key The key.
   * @param defaultValue The default value.
   * @return The string array option.
   */
  String[] getStringArrayOption(String key, String[] defaultValue);

  /**
   * Get secret option.
   * @param key The key.
   * @param defaultValue The default value.
   * @return The secret option.
   */
  String getSecretOption(String key, String defaultValue);

  /**
   * Set secret option.
   * @param key The key.
   * @param secretValue The secret value.
   */
  void setSecretOption(String key, String secretValue);

  /**
   * Set string array option.
   * @param key The key.
   * @param values The values.
   */
  void setStringArrayOption(String key, String[] values);

  /**
   * Set persistent object option.
   * @param key The key.
   * @param objectToSave The object to save.
   */
  void setPersistentObjectOption(String key, ExternalPersistentObject objectToSave);

  /**
   * Get persistent object option.
   * @param objectKey The object key.
   * @param defaultValue The default value.
   * @return The persistent object option.
   */
  ExternalPersistentObject getPersistentObjectOption(String objectKey, ExternalPersistentObject defaultValue);
}
