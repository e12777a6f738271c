package ro.dalvetec.ecss.dita;

import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Resolves the location of the keys context map that the options hold.
 */
public class KeysContextResolver {
  /**
   * No instances.
   */
  private KeysContextResolver() {
  }

  /**
   * @param contextLocation The location of the keys context map as the option holds it; it may
   *          hold editor variables.
   * @return The location with its editor variables expanded, <code>null</code> for a
   *         <code>null</code> location.
   */
  public static String resolve(String contextLocation) {
    return contextLocation != null ? EditorVariables.expandEditorVariables(contextLocation, null) : null;
  }
}
