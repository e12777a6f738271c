package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import java.net.URL;
import java.util.List;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetManager;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.exml.editor.scenario.BaseScenario;

/**
 * The check completness options panel.
 */
public class CheckCompletnessOptionsPanel {
  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public CheckCompletnessOptionsPanel(boolean flag) {
    this.flag = flag;
  }

  /**
   * Create options.
   */
  public CheckerOptions createOptions(URL uRL, List<BaseScenario> list, ProfileConditionsSetManager profileConditionsSetManager) {
    return null;
  }

  /**
   * Gets the persistent options.
   */
  public CheckCompletnessOptionsPO getPersistentOptions(boolean flag) {
    return null;
  }

  /**
   * Initialize.
   */
  public void initialize(ProfileConditionsSetInfoPO profileConditionsSetInfoPO, List<BaseScenario> list, List<ProfileConditionsSetInfoPO> list2) {
  }

  /**
   * Load options.
   */
  public void loadOptions(CheckCompletnessOptionsPO checkCompletnessOptionsPO) {
  }

  /**
   * Refresh panel.
   */
  public void refreshPanel() {
  }
}
