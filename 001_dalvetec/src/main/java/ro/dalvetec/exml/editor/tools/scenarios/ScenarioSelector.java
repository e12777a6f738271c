package ro.dalvetec.exml.editor.tools.scenarios;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import ro.dalvetec.exml.editor.outline.scenarios.ScenarioLookup.MissingScenarioException;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ValidationScenario;

/**
 * Picks the scenarios named by the user (or a script): first among those of the document type,
 * then among the stored ones.
 */
public final class ScenarioSelector {

  /**
   * A named scenario that does not exist.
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
  private ScenarioSelector() {
  }

  /**
   * @param names The names of the scenarios.
   * @param documentTypeScenarios The scenarios of the document type, or <code>null</code>.
   * @param storedScenarios Gives the stored scenarios; asked only when a name is not a scenario of
   * the document type.
   * @return The scenarios, in the order of the names.
   * @throws ScenarioNotFoundException When a name is no scenario.
   */
  public static List<BaseScenario> selectScenarios(String[] names, ValidationScenario[] documentTypeScenarios,
      Supplier<List<BaseScenario>> storedScenarios) throws ScenarioNotFoundException {
    List<BaseScenario> selected = new ArrayList<>();
    List<BaseScenario> stored = null;
    for (String name : names) {
      BaseScenario found = null;
      if (documentTypeScenarios != null) {
        for (ValidationScenario scenario : documentTypeScenarios) {
          if (name.equals(scenario.getName())) {
            found = scenario;
            break;
          }
        }
      }
      if (found == null) {
        if (stored == null) {
          stored = storedScenarios != null ? storedScenarios.get() : null;
        }
        if (stored != null) {
          for (BaseScenario scenario : stored) {
            if (name.equals(scenario.getName())) {
              found = scenario;
              break;
            }
          }
        }
      }
      if (found == null) {
        throw new ScenarioNotFoundException(name);
      }
      selected.add(found);
    }
    return selected;
  }
}
