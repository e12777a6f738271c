package ro.dalvetec.exml.project.actions;

/**
 * The project cursor action.
 */
public class ProjectCursorAction {
  /**
   * Is applicable.
   * @param flags The flags.
   * @return The applicable.
   */
  public boolean isApplicable(int flags) {
    // W6 TODO
    return false;
  }
}
