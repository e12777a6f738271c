package ro.dalvetec.ui.application;

/**
 * The messages util.
 */
public class MessagesUtil {

  /**
   * Private constructor, static access only.
   */
  private MessagesUtil() {
  }
}
