package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.LinkedHashMap;

import ro.dalvetec.ecss.dita.cache.KeyScopeData;

/**
 * Resolves keys on a fixed set of key definitions, or on the keys a provider gives for a map.
 */
public class KeyMapWrapper implements KeyrefResolver {
  /** The key definitions, by name, when they are given. */
  private LinkedHashMap<String, KeyInfo> keys;
  /** The map whose keys are read from the provider. */
  private URL mapUrl;
  /** The provider of the keys. */
  private KeyScopeProvider keyScopeProvider;
  /** The key scope data the keys are read from. */
  private KeyScopeData keyScopeData;

  /**
   * Constructor.
   *
   * @param keys The key definitions, by name. May be <code>null</code>.
   */
  public KeyMapWrapper(LinkedHashMap<String, KeyInfo> keys) {
    this.keys = keys;
  }

  /**
   * Constructor.
   *
   * @param mapUrl The map whose keys are used.
   * @param keyScopeProvider The provider of the keys. May be <code>null</code>.
   */
  public KeyMapWrapper(URL mapUrl, KeyScopeProvider keyScopeProvider) {
    this.mapUrl = mapUrl;
    this.keyScopeProvider = keyScopeProvider;
  }

  /**
   * Constructor.
   *
   * @param keyScopeData The key scope data the keys are read from. May be <code>null</code>.
   */
  public KeyMapWrapper(KeyScopeData keyScopeData) {
    this.keyScopeData = keyScopeData;
  }

  /**
   * @return The key definitions, by name, never <code>null</code>.
   */
  public LinkedHashMap<String, KeyInfo> getKeys() {
    LinkedHashMap<String, KeyInfo> result = keys;
    if (result == null && keyScopeProvider != null) {
      result = keyScopeProvider.getKeys(mapUrl);
    }
    if (result == null && keyScopeData != null) {
      result = keyScopeData.getKeyInfos();
    }
    return result != null ? result : new LinkedHashMap<>();
  }

  /**
   * @param keyName A key name.
   * @return <code>true</code> if the key is defined.
   */
  public boolean containsKey(String keyName) {
    return getKeys().containsKey(keyName);
  }

  @Override
  public KeyInfo resolveKey(String keyName) {
    return getKeys().get(keyName);
  }
}
