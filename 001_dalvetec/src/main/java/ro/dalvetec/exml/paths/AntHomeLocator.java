package ro.dalvetec.exml.paths;

import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.transformer.b.AntCommandTransformer;

/**
 * Where the Ant that comes with the application is installed.
 */
public final class AntHomeLocator {

  /** Static access only. */
  private AntHomeLocator() {
  }

  /**
   * @return The Ant home used when a scenario does not name its own: the Ant folder of the
   *         installation.
   */
  public static String getDefaultAntHome() {
    return EditorVariables.expandEditorVariables(AntCommandTransformer.DEFAULT_ANT_DIR, null);
  }
}
