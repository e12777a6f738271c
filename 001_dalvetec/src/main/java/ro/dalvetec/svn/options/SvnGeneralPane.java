package ro.dalvetec.svn.options;

import javax.swing.JCheckBox;

import ro.dalvetec.options.OptionsNode;

/**
 * The general options of the SVN client.
 */
public class SvnGeneralPane extends OptionsNode {

  /**
   * Refresh the working copy when it changes on disk.
   */
  private final JCheckBox automaticRefresh = new JCheckBox(messages.getString("Svn_automatically_refresh_working_copy"));

  /**
   * Compare with the external application.
   */
  private final JCheckBox externalDiff = new JCheckBox(messages.getString("Svn_use_external_diff_application"));

  /**
   * Ask before updating the whole working copy.
   */
  private final JCheckBox confirmUpdateAll = new JCheckBox(messages.getString("Svn_show_confirm_update_all"));

  /**
   * Ask before copying or moving.
   */
  private final JCheckBox confirmCopyMove = new JCheckBox(messages.getString("Svn_show_confirm_copy_move"));

  /**
   * Constructor.
   */
  public SvnGeneralPane() {
    super(messages.getString("SVN_general"), "svn.general");
  }

  @Override
  protected void createComponents() {
    addLabeledComponent("", automaticRefresh);
    addLabeledComponent("", externalDiff);
    addLabeledComponent("", confirmUpdateAll);
    addLabeledComponent("", confirmCopyMove);
  }

  @Override
  protected void loadOptions() {
    automaticRefresh.setSelected(options.getBooleanProperty("svn.automatically.refresh.working.copy"));
    externalDiff.setSelected(options.getBooleanProperty("svn.use.external.diff.application"));
    confirmUpdateAll.setSelected(options.getBooleanProperty("svn.show.confirm.update.all"));
    confirmCopyMove.setSelected(options.getBooleanProperty("svn.show.confirm.copy.move"));
  }

  @Override
  protected void saveOptions() {
    options.setBooleanProperty("svn.automatically.refresh.working.copy", automaticRefresh.isSelected());
    options.setBooleanProperty("svn.use.external.diff.application", externalDiff.isSelected());
    options.setBooleanProperty("svn.show.confirm.update.all", confirmUpdateAll.isSelected());
    options.setBooleanProperty("svn.show.confirm.copy.move", confirmCopyMove.isSelected());
  }

  @Override
  public String getHelpPageID() {
    return "svn.general";
  }
}
