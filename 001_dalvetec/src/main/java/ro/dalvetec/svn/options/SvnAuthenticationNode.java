package ro.dalvetec.svn.options;

import javax.swing.JTextField;

import ro.dalvetec.options.OptionsNode;

/**
 * The options of the connections to the repositories: the external SSH client and the global
 * ignore patterns.
 */
public class SvnAuthenticationNode extends OptionsNode {

  /**
   * The command line of the external SSH client.
   */
  private final JTextField sshCommand = new JTextField(30);

  /**
   * The patterns ignored in every working copy.
   */
  private final JTextField globalIgnores = new JTextField(30);

  /**
   * The scenarios of the options, kept for the pages that need them.
   */
  private final Object scenarios;

  /**
   * Constructor.
   *
   * @param scenarios The scenarios of the options.
   */
  public SvnAuthenticationNode(Object scenarios) {
    super(messages.getString("SVN_authentication"), "svn.authentication");
    this.scenarios = scenarios;
  }

  @Override
  protected void createComponents() {
    addLabeledComponent(messages.getString("Svn_external_ssh_client"), sshCommand);
    addLabeledComponent(messages.getString("Svn_global_ignores"), globalIgnores);
  }

  @Override
  protected void loadOptions() {
    sshCommand.setText(options.getStringProperty("svn.external.ssh.client.command.line"));
    globalIgnores.setText(options.getStringProperty("svn.global.ignores"));
  }

  @Override
  protected void saveOptions() {
    options.setStringProperty("svn.external.ssh.client.command.line", sshCommand.getText());
    options.setBooleanProperty("svn.use.external.ssh.client", !sshCommand.getText().trim().isEmpty());
    options.setStringProperty("svn.global.ignores", globalIgnores.getText());
  }

  @Override
  public String getHelpPageID() {
    return "svn.authentication";
  }
}
