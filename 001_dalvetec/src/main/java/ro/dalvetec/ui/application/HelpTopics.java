package ro.dalvetec.ui.application;

/**
 * The help topics.
 */
public class HelpTopics {

  /**
   * Private constructor, static access only.
   */
  private HelpTopics() {
  }
}
