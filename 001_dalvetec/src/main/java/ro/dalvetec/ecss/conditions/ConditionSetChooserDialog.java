package ro.dalvetec.ecss.conditions;

import java.util.List;

/**
 * The condition set chooser dialog.
 */
public class ConditionSetChooserDialog {
  /**
   * Gets the instance.
   */
  public static ConditionSetChooserDialog getInstance() {
    return null;
  }

  /** The visible. */
  private boolean visible;

  /**
   * Sets the visible.
   */
  public void setVisible(boolean flag) {
    this.visible = flag;
  }

  /**
   * Sets the up.
   */
  public void setup(ProfileConditionsSetManager profileConditionsSetManager, List<ProfileConditionsSetInfoPO> list) {
  }
}
