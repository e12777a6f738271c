package ro.dalvetec.exml.editor.outline.scenarios;

/**
 * The failures of looking scenarios up by name.
 */
public final class ScenarioLookup {

  /**
   * A scenario named by the user or a script that does not exist.
   */
  public static class MissingScenarioException extends Exception {
    /**
     * The name of the scenario.
     */
    private final String scenarioName;

    /**
     * Constructor.
     *
     * @param scenarioName The name of the scenario.
     */
    public MissingScenarioException(String scenarioName) {
      super("Cannot find the scenario: " + scenarioName);
      this.scenarioName = scenarioName;
    }

    /**
     * @return The name of the scenario.
     */
    public String getScenarioName() {
      return scenarioName;
    }
  }

  /**
   * Nested types only.
   */
  private ScenarioLookup() {
  }
}
