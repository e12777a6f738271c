package ro.dalvetec.ui;

/**
 * The action id resolver.
 */
public class ActionIdResolver {

  /**
   * Private constructor, static access only.
   */
  private ActionIdResolver() {
  }
}
