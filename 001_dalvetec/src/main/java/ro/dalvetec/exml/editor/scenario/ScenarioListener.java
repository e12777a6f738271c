package ro.dalvetec.exml.editor.scenario;

import java.net.URL;

/**
 * Implementations receive updates only for the URL returned by getMonitoredURL. The change type is
 * always one of the three byte constants declared here.
 */
public interface ScenarioListener {

  /**
   * Update type: Scenario content changed.
   */
  public static final byte CHANGE_CONTENT = 0;

  /**
   * Update type: Schema changed.
   */
  public static final byte CHANGE_SCHEMA = 1;

  /**
   * Update type: Page changed.
   */
  public static final byte CHANGE_PAGE = 2;

  /**
   * @return The monitored URL.
   */
  public URL getMonitoredURL();

  /**
   * Application to be notified about the change in one scenario.
   * @param scenario The updated scenario.
   * @param changeType The kind of update.
   * Can be {@link #CHANGE_CONTENT}, {@link #CHANGE_SCHEMA}, {@link #CHANGE_PAGE}.
   */
  public void scenarioUpdated(BaseScenario scenario, byte changeType);
}
