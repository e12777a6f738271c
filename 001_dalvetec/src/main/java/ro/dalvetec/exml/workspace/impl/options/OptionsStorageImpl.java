package ro.dalvetec.exml.workspace.impl.options;

import ro.dalvetec.exml.workspace.api.options.ExternalPersistentObject;
import ro.dalvetec.exml.workspace.api.options.WSOptionListener;

import ro.dalvetec.exml.workspace.api.options.WSOptionsStorage;

/**
 * The options storage impl.
 */
public class OptionsStorageImpl implements WSOptionsStorage {
  /** The options doctype prefix. */
  private String optionsDoctypePrefix;

  /**
   * Set options doctype prefix.
   * @param text The text.
   */
  public void setOptionsDoctypePrefix(String text) {
    this.optionsDoctypePrefix = text;
  }

  @Override
  public void addOptionListener(WSOptionListener ecssOptionListener) {
    // W6 TODO
  }

  @Override
  public void removeOptionListener(WSOptionListener ecssOptionListener) {
    // W6 TODO
  }

  @Override
  public String getOption(String key, String defaultValue) {
    // W6 TODO
    return null;
  }

  @Override
  public void setOption(String key, String value) {
    // W6 TODO
  }

  @Override
  public String[] getStringArrayOption(String key, String[] defaultValue) {
    // W6 TODO
    return null;
  }

  @Override
  public String getSecretOption(String key, String defaultValue) {
    // W6 TODO
    return null;
  }

  @Override
  public void setSecretOption(String key, String secretValue) {
    // W6 TODO
  }

  @Override
  public void setStringArrayOption(String key, String[] values) {
    // W6 TODO
  }

  @Override
  public void setPersistentObjectOption(String key, ExternalPersistentObject objectToSave) {
    // W6 TODO
  }

  @Override
  public ExternalPersistentObject getPersistentObjectOption(String objectKey, ExternalPersistentObject defaultValue) {
    // W6 TODO
    return null;
  }
}
