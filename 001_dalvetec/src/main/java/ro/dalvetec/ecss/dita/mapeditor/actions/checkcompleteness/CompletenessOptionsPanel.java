package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The completeness options panel.
 */
public class CompletenessOptionsPanel {
  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public CompletenessOptionsPanel(boolean flag) {
    this.flag = flag;
  }

  /**
   * Create options.
   */
  public CheckCompletnessOptionsPO createOptions(boolean flag) {
    return null;
  }

  /**
   * Reset.
   */
  public void reset() {
  }

  /** The options. */
  private CheckCompletnessOptionsPO options;

  /**
   * Sets the options.
   */
  public void setOptions(CheckCompletnessOptionsPO checkCompletnessOptionsPO) {
    this.options = checkCompletnessOptionsPO;
  }

  /**
   * Sets the profiling context.
   */
  public void setProfilingContext(ProfileConditionsSetInfoPO profileConditionsSetInfoPO, ErrorScanner errorScanner, ErrorScanner errorScanner2) {
  }
}
