package ro.dalvetec.exml.editor.scenario;

import java.util.Objects;

/**
 * The name, type and storage level of a scenario, used to look it up or check that a name is
 * free.
 */
public class ScenarioInfo {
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
  public ScenarioInfo(String name, String type, byte storage) {
    this.name = name;
    this.type = type;
    this.storage = storage;
  }

  /**
   * @return The scenario name.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The scenario type.
   */
  public String getType() {
    return type;
  }

  /**
   * @return The storage level.
   */
  public byte getStorage() {
    return storage;
  }

  /**
   * @param scenario A scenario.
   * @return <code>true</code> when the scenario has this name, type and storage.
   */
  public boolean matches(BaseScenario scenario) {
    return scenario != null && Objects.equals(name, scenario.getName())
        && Objects.equals(type, scenario.getType()) && storage == scenario.getStorage();
  }
}
