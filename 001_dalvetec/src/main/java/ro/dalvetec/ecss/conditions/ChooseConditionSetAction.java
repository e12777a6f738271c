package ro.dalvetec.ecss.conditions;

import java.awt.event.ActionEvent;
import java.util.List;

import ro.dalvetec.ui.application.action.LocalizedAction;

/**
 * 
 * Lets the user choose one of the given condition sets.
 * 
 */
public class ChooseConditionSetAction extends LocalizedAction {
  /**
   * Profiles manager.
   */
  private final ProfileConditionsSetManager owner;
  /**
   * Condition sets to choose from.
   */
  private final List<ProfileConditionsSetInfoPO> conditionSets;

  /**
   * Constructor.
   * 
	 * @param owner Manager.
	 * @param conditionSets List of conditions sets.
	 */
  public ChooseConditionSetAction(ProfileConditionsSetManager owner, List<ProfileConditionsSetInfoPO> conditionSets) {
    super("Profiling", "Choose_condition_set", null, null, true);
    this.owner = owner;
    this.conditionSets = conditionSets;
  }

  @Override
  protected void performAction(ActionEvent e) {
    // The chooser dialog is a shared instance, reconfigured with this manager and list on every
    // invocation.
    ConditionSetChooserDialog dialog = ConditionSetChooserDialog.getInstance();
    dialog.setup(owner, conditionSets);
    dialog.setVisible(true);
  }
  
  /**
   * Disabled when there is no condition set to choose from, whether the list is null or empty.
   */
  @Override
  public boolean isEnabled() {
    return conditionSets != null && !conditionSets.isEmpty();
  }
}
