package ro.dalvetec.exml.editor.scenario;

import java.util.Objects;

/**
 * Key of a scenario in a manager: two scenarios with the same name, type and storage level have
 * equal keys.
 */
public class ScenarioKey {
  /**
   * The name.
   */
  private final String name;
  /**
   * The type.
   */
  private final String type;
  /**
   * The storage level.
   */
  private final byte storage;

  /**
   * Constructor.
   *
   * @param name The scenario name.
   * @param type The scenario type.
   * @param storage The storage level.
   */
  public ScenarioKey(String name, String type, byte storage) {
    this.name = name;
    this.type = type;
    this.storage = storage;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ScenarioKey)) {
      return false;
    }
    ScenarioKey other = (ScenarioKey) obj;
    return storage == other.storage && Objects.equals(name, other.name) && Objects.equals(type, other.type);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hash(name, type, storage);
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return name + " [" + type + ", " + storage + "]";
  }
}
