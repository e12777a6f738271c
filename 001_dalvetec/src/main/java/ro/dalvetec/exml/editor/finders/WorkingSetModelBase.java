package ro.dalvetec.exml.editor.finders;

import java.net.URL;

import ro.dalvetec.exml.ApplicationContext;

/**
 * The working sets of a view: where they are kept, how new ones are made, and which are active.
 */
public abstract class WorkingSetModelBase {

  /**
   * Returns the help page of the working sets of the view.
   *
   * @return The help page ID.
   */
  public abstract String getHelpPageID();

  /**
   * Returns the working sets.
   *
   * @return The working sets, may be <code>null</code> when none was defined.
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
   * Returns the factory of the working sets of the view.
   *
   * @return The factory.
   */
  public abstract WorkingSetPOFactory createFactory();

  /**
   * Finds the first working set with one of some names.
   *
   * @param names The names, may be <code>null</code>.
   * @return The working set, or <code>null</code> if none has one of the names.
   */
  protected WorkingSetPO findWorkingSet(String[] names) {
    WorkingSetPO[] sets = getWorkingSets();
    if (names == null || sets == null) {
      return null;
    }
    for (WorkingSetPO set : sets) {
      for (String name : names) {
        if (set != null && name != null && name.equals(set.getName())) {
          return set;
        }
      }
    }
    return null;
  }

  /**
   * Returns the location of the current project, the locations in the working sets are relative
   * to.
   *
   * @return The location, or <code>null</code> when no project is open.
   */
  protected URL getProjectUrl() {
    ApplicationContext context = ApplicationContext.getInstance();
    return context != null ? context.getProjectURL() : null;
  }
}
