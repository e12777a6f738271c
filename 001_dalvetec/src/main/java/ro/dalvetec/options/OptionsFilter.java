package ro.dalvetec.options;

/**
 * The state of the filter of the options tree besides its text: whether only the pages with
 * project level options are shown.
 */
public class OptionsFilter {

  /** <code>true</code> to show only the pages whose options are stored in the project. */
  private boolean projectOptionsOnly;

  /**
   * @return <code>true</code> to show only the pages whose options are stored in the project.
   */
  public boolean isProjectOptionsOnly() {
    return projectOptionsOnly;
  }

  /**
   * @param projectOptionsOnly <code>true</code> to show only the pages whose options are stored in
   *          the project.
   */
  public void setProjectOptionsOnly(boolean projectOptionsOnly) {
    this.projectOptionsOnly = projectOptionsOnly;
  }
}
