package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring changes not yet saved. The refactoring dialog writes each document it changes
 * at once (and reloads its editor), so no change is ever left pending.
 */
public class RefactoringChangeTracker {
  /**
   * Has changes.
   * @return <code>false</code>: the refactoring keeps no unsaved change.
   */
  public static boolean hasChanges() {
    return false;
  }

  /**
   * Saves the pending changes: there are none, the refactoring writes its changes at once.
   */
  public static void saveChanges() {
    // Nothing is pending.
  }
}
