package ro.dalvetec.db.actions;

/**
 * A command offered on a node of a data source tree: it has a category (actions of one category
 * are shown together), a title, the name of the command and a description. As an action of the
 * tree, its priority is its category, its label its title and its id the command name.
 */
public interface DBAction extends DbAction {

  /**
   * @return The category of the command.
   */
  int getCategory();

  /**
   * @return The title shown for the command.
   */
  String getTitle();

  /**
   * @return The name of the command.
   */
  String getCommandName();

  /**
   * @return The description of the command, <code>null</code> when it has none.
   */
  String getDescription();

  /**
   * @see ro.dalvetec.db.actions.DbAction#getPriority()
   */
  @Override
  default int getPriority() {
    return getCategory();
  }

  /**
   * @see ro.dalvetec.db.actions.DbAction#getLabel()
   */
  @Override
  default String getLabel() {
    return getTitle();
  }

  /**
   * @see ro.dalvetec.db.actions.DbAction#getId()
   */
  @Override
  default String getId() {
    return getCommandName();
  }

  /**
   * The commands of the data sources have no keyboard shortcut.
   *
   * @see ro.dalvetec.db.actions.DbAction#getShortcut()
   */
  @Override
  default String getShortcut() {
    return null;
  }
}
