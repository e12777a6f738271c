package ro.dalvetec.exml.masterfiles;

import java.net.URL;

import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.scenario.ScenarioListener;

/**
 * The entry under which the dispatcher keeps a source of master files: it answers for the source
 * and refreshes it.
 */
public class SourceEntry implements MasterFileSource, ScenarioListener {
  /** The source. */
  public final MasterFileSource ref;

  /**
   * Constructor.
   *
   * @param source The source.
   */
  public SourceEntry(MasterFileSource source) {
    this.ref = source;
  }

  @Override
  public String getOwnerSystemId() {
    return ref.getOwnerSystemId();
  }

  @Override
  public URL getResourceUrl() {
    return ref.getResourceUrl();
  }

  @Override
  public void refresh() {
    ref.refresh();
  }

  @Override
  public String getSystemId() {
    return ref.getSystemId();
  }

  @Override
  public void refreshDependencies() {
    ref.refreshDependencies();
  }

  /**
   * The validation scenarios of the resource are followed.
   *
   * @see ro.dalvetec.exml.editor.scenario.ScenarioListener#getMonitoredURL()
   */
  @Override
  public URL getMonitoredURL() {
    return ref.getResourceUrl();
  }

  /**
   * A change of the resource's validation scenario can change its master files, so the source
   * recomputes them.
   *
   * @see ro.dalvetec.exml.editor.scenario.ScenarioListener#scenarioUpdated(ro.dalvetec.exml.editor.scenario.BaseScenario, byte)
   */
  @Override
  public void scenarioUpdated(BaseScenario scenario, byte changeType) {
    ref.refresh();
  }
}
