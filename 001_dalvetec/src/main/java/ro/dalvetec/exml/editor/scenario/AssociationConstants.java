package ro.dalvetec.exml.editor.scenario;

/**
 * Constants of the scenario associations.
 */
public class AssociationConstants {
  /**
   * The largest number of associations read from the old flat settings.
   */
  public static final int MAX_COUNT = 1000;

  /**
   * Constants only.
   */
  private AssociationConstants() {
  }
}
