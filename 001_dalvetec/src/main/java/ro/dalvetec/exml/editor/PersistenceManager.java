package ro.dalvetec.exml.editor;

/**
 * Keeps how the document of an editor stands with its location: whether its content still has
 * to be written there (a new document given a location that holds nothing yet).
 */
public class PersistenceManager {

  /**
   * <code>true</code> while the content is still to be written to the location. Only recorded:
   * nothing reads it yet.
   */
  private boolean pendingSave;

  /**
   * Tells whether the content is still to be written to the location of the document.
   *
   * @param pendingSave <code>true</code> until the document is saved there.
   */
  public void setPendingSave(boolean pendingSave) {
    this.pendingSave = pendingSave;
  }
}
