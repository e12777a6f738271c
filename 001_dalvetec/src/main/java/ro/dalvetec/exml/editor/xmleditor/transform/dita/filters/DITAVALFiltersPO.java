package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;

/**
 * The ditavalfilters po.
 */
public class DITAVALFiltersPO {

  /**
   * The use current condition set.
   */
  private boolean useCurrentConditionSet;

  /**
   * Creates a ditaval content.
   */
  public static String createDITAValContent(ProfileConditionsSetInfoPO conditionsSetInfo) {
    return null;
  }

  /**
   * Returns the applied condition set.
   */
  public String getAppliedConditionSet() {
    return null;
  }

  /**
   * Sets the use current condition set.
   */
  public void setUseCurrentConditionSet(boolean flag) {
    this.useCurrentConditionSet = flag;
  }

  /**
   * Uses the current condition set.
   */
  public boolean useCurrentConditionSet() {
    return useCurrentConditionSet;
  }
}
