package ro.dalvetec.document;

/**
 * Document flags.
 */
public class DocumentFlags {

  /**
   * Use tabs flag.
   */
  public static boolean useTabs = false;

  /**
   * Auto indent flag.
   */
  public static boolean autoIndent = true;

  /**
   * Word wrap flag.
   */
  public static boolean wordWrap = true;
}
