package ro.dalvetec.exml.editor.scenario;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Association between a document URL and the scenarios that apply to it.
 */
public class ScenarioAssociation {
  /**
   * The document URL.
   */
  private final URL url;
  /**
   * The associated scenarios (live list).
   */
  private final List<BaseScenario> scenarios;

  /**
   * Constructor.
   *
   * @param url The document URL.
   * @param scenarios The scenarios associated with it.
   */
  public ScenarioAssociation(URL url, List<BaseScenario> scenarios) {
    this.url = url;
    this.scenarios = scenarios != null ? scenarios : new ArrayList<>();
  }

  /**
   * @return The document URL.
   */
  public URL getUrl() {
    return url;
  }

  /**
   * @return The associated scenarios; changes to the list change the association.
   */
  public List<BaseScenario> getScenarios() {
    return scenarios;
  }
}
