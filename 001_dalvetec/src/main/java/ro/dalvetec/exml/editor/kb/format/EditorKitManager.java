package ro.dalvetec.exml.editor.kb.format;

/**
 * Gives the support of the XQuery editing kit: its formatter.
 */
public final class EditorKitManager {
  /**
   * The single instance.
   */
  private static final EditorKitManager INSTANCE = new EditorKitManager();

  /**
   * The formatter of the XQuery texts.
   */
  private final TextFormatter formatter = new XQueryFormatter();

  /**
   * Single instance.
   */
  private EditorKitManager() {
  }

  /**
   * @return The single instance.
   */
  public static EditorKitManager getInstance() {
    return INSTANCE;
  }

  /**
   * @return The formatter of the XQuery texts.
   */
  public TextFormatter getFormatter() {
    return formatter;
  }
}
