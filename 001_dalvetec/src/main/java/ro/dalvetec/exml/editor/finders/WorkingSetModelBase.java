package ro.dalvetec.exml.editor.finders;

import java.net.URL;

import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * The working sets of a kind, as the options keep them, and the active ones among them.
 */
public abstract class WorkingSetModelBase {

  /**
   * @return The identifier of the help page about these working sets.
   */
  public abstract String getHelpPageID();

  /**
   * @return The working sets defined, may be <code>null</code>.
   */
  public abstract WorkingSetPO[] getWorkingSets();

  /**
   * Keeps the working sets.
   *
   * @param activeWorkingSets The names of the active working sets.
   * @param workingSet The working sets.
   */
  public abstract void saveWorkingSets(String[] activeWorkingSets, WorkingSetPO... workingSet);

  /**
   * @return Creates the working sets of this kind.
   */
  public abstract WorkingSetPOFactory createFactory();

  /**
   * @param names Names of working sets, may be <code>null</code>.
   * @return The first working set defined whose name is one of them, <code>null</code> if none.
   */
  public WorkingSetPO findWorkingSet(String[] names) {
    WorkingSetPO[] workingSets = getWorkingSets();
    if (names != null && workingSets != null) {
      for (WorkingSetPO workingSet : workingSets) {
        for (String name : names) {
          if (name != null && name.equals(workingSet.getName())) {
            return workingSet;
          }
        }
      }
    }
    return null;
  }

  /**
   * @return The location of the current project, which the entries of the working sets are
   * relative to; <code>null</code> when there is none.
   */
  protected URL getProjectUrl() {
    return EditorVariables.getCurrentProjectURL(null);
  }
}
