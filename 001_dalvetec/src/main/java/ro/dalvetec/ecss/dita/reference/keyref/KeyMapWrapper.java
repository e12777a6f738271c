package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.LinkedHashMap;

/**
 * The key map wrapper.
 */
public class KeyMapWrapper {
  /** The linked hash map. */
  private LinkedHashMap<String,KeyInfo> linkedHashMap;

  /**
   * Constructor.
   */
  public KeyMapWrapper(LinkedHashMap<String,KeyInfo> linkedHashMap) {
    this.linkedHashMap = linkedHashMap;
  }

  /** The u rl. */
  private URL uRL;

  /** The key scope provider. */
  private KeyScopeProvider keyScopeProvider;

  /**
   * Constructor.
   */
  public KeyMapWrapper(URL uRL, KeyScopeProvider keyScopeProvider) {
    this.uRL = uRL;
    this.keyScopeProvider = keyScopeProvider;
  }
}
