package ro.dalvetec.exml.project.actions;

/**
 * The project cursor action.
 */
public abstract class ProjectCursorAction {
  /**
   * Is applicable.
   * @param flags The flags.
   * @return The applicable.
   */
  public abstract boolean isApplicable(int flags);
}
