package ro.dalvetec.contentcompletion;

/**
 * The code templates the application configures itself.
 */
public class CodeTemplatesDefaults {

  /**
   * No instances.
   */
  private CodeTemplatesDefaults() {
  }

  /**
   * @return A new array of the default code templates: none are shipped, so it is empty and the
   *     user adds his own.
   */
  public static CTItem[] getDefaultCodeTemplates() {
    return new CTItem[0];
  }
}
