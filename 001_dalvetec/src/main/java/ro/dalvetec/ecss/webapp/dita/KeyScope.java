package ro.dalvetec.ecss.webapp.dita;

import java.util.List;

/**
 * A scope definition in a map. Contains the key names.
 */
public class KeyScope {

  private String name;
  private List<String> keys;

  /**
   * Creates a scope.
   * @param name scope name
   * @param keys scope keys
   */
  public KeyScope(final String name, final List<String> keys) {
    this.name = name;
    this.keys = keys;
  }

  /**
   * With this constructor, name and keys stay null until set. The keys list is stored as given.
   */
  public KeyScope() {
    super();
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setKeys(final List<String> keys) {
    this.keys = keys;
  }

  public String getName() {
    return this.name;
  }

  public List<String> getKeys() {
    return this.keys;
  }
}
