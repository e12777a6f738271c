package ro.dalvetec.exml.editor;

/**
 * The editor events.
 */
public interface EditorEvents {

  /**
   * Returns the instance.
   * (2 calls, e.g. EditorEvents.getInstance().fireActionPerformed(actionId);)
   */ /*FIX*/
  public static Object getInstance() {
    return null;
  }
}
