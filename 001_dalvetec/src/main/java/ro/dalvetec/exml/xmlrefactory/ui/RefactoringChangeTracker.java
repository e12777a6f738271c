package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring change tracker.
 */
public class RefactoringChangeTracker {
  /**
   * Has changes.
   * @return The changes.
   */
  public static boolean hasChanges() {
    // W6 TODO
    return false;
  }

  /**
   * Save changes.
   */
  public static void saveChanges() {
    // W6 TODO
  }
}
