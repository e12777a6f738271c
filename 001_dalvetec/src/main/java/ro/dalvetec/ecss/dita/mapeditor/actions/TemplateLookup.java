package ro.dalvetec.ecss.dita.mapeditor.actions;

/**
 * The template lookup.
 */
public class TemplateLookup {
  /**
   * Gets the file name.
   */
  public String getFileName() {
    return null;
  }

  /**
   * Gets the instance.
   */
  public static TemplateLookup getInstance() {
    return null;
  }

  /**
   * Gets the target location.
   */
  public Object getTargetLocation() {
    return null;
  }

  /**
   * Gets the topic name.
   */
  public String getTopicName() {
    return null;
  }
}
