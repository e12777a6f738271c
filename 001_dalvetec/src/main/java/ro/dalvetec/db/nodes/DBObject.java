package ro.dalvetec.db.nodes;

import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.DbAction;
import ro.dalvetec.db.catalog.DatabaseObjectNode;
import ro.dalvetec.db.core.DbObject;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.i18n.I18nSupport;

/**
 * A node of a data source tree that is neither a catalog, a schema nor a table: a repository of
 * the XML schemas of a schema, an XML schema, one of its components. Its path in the tree is the
 * one of its parent followed by its name; its actions are the commands of the data source.
 */
public abstract class DBObject extends DatabaseObjectNode {

  /** The messages of the nodes, by key. */
  protected static final PluginResourceBundle messages = new PluginResourceBundle() {
    @Override
    public String getMessage(String key) {
      return I18nSupport.getTranslator().getString(key);
    }

    @Override
    public boolean hasMessage(String id) {
      return I18nSupport.getTranslator().hasKey(id);
    }
  };

  /**
   * Constructor.
   *
   * @param owner The session of the node.
   */
  protected DBObject(Session owner) {
    super(owner);
  }

  /**
   * @see ro.dalvetec.db.catalog.DatabaseObjectNode#getSession()
   */
  @Override
  public Session getSession() {
    return (Session) super.getSession();
  }

  /**
   * The path of the parent, then the name of the node.
   *
   * @see ro.dalvetec.db.catalog.DatabaseObjectNode#getXPathExpression()
   */
  @Override
  public String getXPathExpression() {
    DbObject parent = getParent();
    return (parent == null ? "" : parent.getXPathExpression() + ".") + getName();
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#toString()
   */
  @Override
  public String toString() {
    return getName();
  }

  /**
   * @return The rank of the node among its siblings; lower comes first.
   */
  protected int getSortOrder() {
    return 0;
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#getSortRank()
   */
  @Override
  protected int getSortRank() {
    return getSortOrder();
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#getDoubleClickAction()
   */
  @Override
  public DBAction getDoubleClickAction() {
    return null;
  }

  /**
   * The commands of the node; the ones of every node (refresh) are given as commands too.
   *
   * @see ro.dalvetec.db.catalog.AbstractDbNode#getAction(java.lang.Class)
   */
  @Override
  public DBAction getAction(Class aClass) {
    DbAction action = super.getAction(aClass);
    if (action == null || action instanceof DBAction) {
      return (DBAction) action;
    }
    return new DBAction() {
      @Override
      public int getCategory() {
        return action.getPriority();
      }

      @Override
      public String getTitle() {
        return action.getLabel();
      }

      @Override
      public String getCommandName() {
        return action.getId();
      }

      @Override
      public String getDescription() {
        return action.getLabel();
      }

      @Override
      public String getShortcut() {
        return action.getShortcut();
      }

      @Override
      public boolean execute() {
        return action.execute();
      }
    };
  }
}
