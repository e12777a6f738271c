package ro.dalvetec.ui.application.menu;

/**
 * A menu known by its path of tags (as "Tools", "JSON_Tools"), by which menu customization hides
 * it or its actions.
 */
public interface TaggedMenu {

  /**
   * @return The path of tags of the menu, <code>null</code> when it has none.
   */
  String[] getMenuTagPath();
}
