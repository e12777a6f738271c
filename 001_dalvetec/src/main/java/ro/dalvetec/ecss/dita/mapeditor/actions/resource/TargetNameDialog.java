package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

/**
 * The target name dialog.
 */
public class TargetNameDialog {
  /**
   * Gets the instance.
   */
  public static TargetNameDialog getInstance() {
    return null;
  }

  /**
   * Gets the result.
   */
  public int getResult() {
    return 0;
  }

  /**
   * Gets the target file.
   */
  public Object getTargetFile() {
    return null;
  }
}
