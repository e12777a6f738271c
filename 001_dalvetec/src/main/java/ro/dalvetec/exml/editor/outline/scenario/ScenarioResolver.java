package ro.dalvetec.exml.editor.outline.scenario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import ro.dalvetec.exml.editor.outline.scenarios.ScenarioLookup.MissingScenarioException;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * Picks the transformation scenarios named by the user (or a script): first among those of the
 * document type, then among the stored ones.
 */
public final class ScenarioResolver {

  /**
   * A named transformation scenario that does not exist.
   */
  public static class ScenarioNotFoundException extends MissingScenarioException {
    /**
     * Constructor.
     *
     * @param name The name of the scenario.
     */
    public ScenarioNotFoundException(String name) {
      super(name);
    }
  }

  /**
   * Static methods only.
   */
  private ScenarioResolver() {
  }

  /**
   * Finds the scenarios of the given names.
   *
   * @param names The names of the scenarios.
   * @param documentTypeScenarios The scenarios of the document type, or <code>null</code>.
   * @param storedScenarios Gives the stored scenarios; asked only when a name is not a scenario of
   * the document type.
   * @return The scenarios, in the order of the names.
   * @throws ScenarioNotFoundException When a name is no scenario.
   */
  public static List<Scenario> resolveScenarios(String[] names, Scenario[] documentTypeScenarios,
      Supplier<List<Scenario>> storedScenarios) throws ScenarioNotFoundException {
    List<Scenario> resolved = new ArrayList<>();
    List<Scenario> stored = null;
    for (String name : names) {
      Scenario found = find(name, documentTypeScenarios != null ? Arrays.asList(documentTypeScenarios) : null);
      if (found == null) {
        if (stored == null && storedScenarios != null) {
          stored = storedScenarios.get();
        }
        found = find(name, stored);
      }
      if (found == null) {
        throw new ScenarioNotFoundException(name);
      }
      resolved.add(found);
    }
    return resolved;
  }

  /**
   * @param name The name of a scenario.
   * @param scenarios The scenarios to look in, may be <code>null</code>.
   * @return The first scenario of that name, or <code>null</code>.
   */
  private static Scenario find(String name, List<Scenario> scenarios) {
    if (scenarios != null) {
      for (Scenario scenario : scenarios) {
        if (name.equals(scenario.getName())) {
          return scenario;
        }
      }
    }
    return null;
  }
}
