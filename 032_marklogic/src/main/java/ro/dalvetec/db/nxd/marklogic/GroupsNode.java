/*
 * Read-only root tree node that lists the groups of a MarkLogic cluster. getInternalList evaluates
 * a fixed XQuery on a new evaluator from the connection; the query reads the cluster's groups
 * configuration and returns one group element holding the group's name and id. Each element
 * becomes a GroupNode that shares this node's presenter and connection and has this node as its
 * parent. Query and transform failures are logged and rethrown as DatabaseException, and browse is
 * the only action offered.
 */
package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

import ro.dalvetec.db.b.DatabaseException;
import ro.dalvetec.db.b.MessagePresenter;
import ro.dalvetec.db.core.DataSourceException;
import ro.dalvetec.db.core.SessionContext;
import ro.dalvetec.db.f.Action;
import ro.dalvetec.db.f.BrowseAction;
import ro.dalvetec.db.nxd.DatabaseNode;
import ro.dalvetec.ui.ViewContext;

public class GroupsNode extends DatabaseNode {

  private static final Logger logger = Logger.getLogger(GroupsNode.class.getName());

  /**
   * Handed to every GroupNode created here, and each GroupNode passes it on to its app-server
   * nodes.
   */
  private final MarkLogicConnection connection;

  // XQuery that lists the groups of the cluster (name and id).
  private String groupsQuery = "xquery version \"1.0-ml\";\n"
          + "\n"
          + "declare namespace ut=\"http://editor.example/ml/dbg\";\n"
          + "\n"
          + "declare namespace gr=\"http://marklogic.com/xdmp/group\";\n"
          + "\n"
          + "declare function ut:getGroups() {\n"
          + "let $groups := xdmp:read-cluster-config-file(\"groups.xml\")/gr:groups/gr:group\n"
          + "  for $gr in $groups\n"
          + "     return \n"
          + "       <gr:group>{$gr/gr:group-name, $gr/gr:group-id}</gr:group>\n"
          + "};\n"
          + " \n"
          + " \n"
          + "declare function ut:getAppServers($groupId as xs:string) {\n"
          + "  let $group := xdmp:read-cluster-config-file(\"groups.xml\")/gr:groups/gr:group[gr:group-id/text()=$groupId]\n"
          + "  \n"
          + "  let $httpServers := $group//gr:http-server\n"
          + "  \n"
          + "return \n"
          + "(\n"
          + "for $s in $httpServers\n"
          + "  (: TODO Could look at the enable field also :)\n"
          + "    where not(xs:boolean($s/gr:webDAV/text()))\n"
          + "    return <gr:http-server>{$s/gr:http-server-id, $s/gr:http-server-name, $s/gr:root, $s/gr:port, $s/gr:modules, $s/gr:database}</gr:http-server>\n"
          + "  ,\n"
          + "  let $xdbcServers := $group//gr:xdbc-server\n"
          + "  for $s in $xdbcServers\n"
          + "  (: TODO Could look at the enable field also :)\n"
          + "    where not(xs:boolean($s/gr:webDAV/text()))\n"
          + "    return <gr:xdbc-server>{$s/gr:xdbc-server-id, $s/gr:xdbc-server-name, $s/gr:root, $s/gr:port, $s/gr:modules, $s/gr:database}</gr:xdbc-server>\n"
          + ")\n"
          + "};\n"
          + " \n"
          + "ut:getGroups()\n";

  public GroupsNode(MessagePresenter messagePresenter, MarkLogicConnection connection) {
    super(messagePresenter);
    this.connection = connection;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean isDeletable() {
    return false;
  }

  @Override
  public String getTooltip(SessionContext sessionContext, ViewContext viewContext) throws DatabaseException, DataSourceException {
    return null;
  }

  @Override
  public String getHelpText(SessionContext sessionContext, ViewContext viewContext) throws DatabaseException, DataSourceException {
    return null;
  }

  /**
   * Nothing is cached. getInternalList ignores its refresh flag and runs the query on every call.
   */
  @Override
  public void refresh() throws DatabaseException {
  }

  @Override
  public String getName() {
    // The display name is looked up by message key, and getXPathExpression reuses it as the XPath
    // step.
    return Messages.getString("Groups");
  }

  @Override
  public List getInternalList(boolean refresh) throws DatabaseException, DataSourceException {
    List result = new ArrayList();
    try {
      QueryEvaluator queryEvaluator = connection.createQueryEvaluator();
      // The whole text is sent as one main module, and its result is the final ut:getGroups()
      // call. That result's value is expected to be an array with one item per group.
      QueryResultItem queryResultGroups = (QueryResultItem) queryEvaluator.evaluate(groupsQuery, null);
      Object groupsObj = queryResultGroups.getValue();
      if (groupsObj instanceof QueryResultItem[]) {
        QueryResultItem[] groups = (QueryResultItem[]) groupsObj;
        for (int i = 0; i < groups.length; i++) {
          Object groupObj = groups[i].getValue();
          if (groupObj instanceof Node) {
            Node group = (Node) groupObj;
            // GroupNode's constructor reads the group name and id out of this element.
            GroupNode groupNode = new GroupNode(getPresenter(), connection, group);
            groupNode.setParent(this);
            result.add(groupNode);
          } else {
            // Items that are not DOM nodes are logged and skipped, so fewer groups can appear than
            // the query returned.
            logger.warn("Not an w3c node, but " + groupObj.getClass());
          }
        }
      } else {
        logger.warn("Not an array of values, but " + groupsObj.getClass());
      }
    } catch (TransformerConfigurationException ex) {
      logger.error(ex, ex);
      throw new DatabaseException(ex);
    } catch (TransformerException ex) {
      logger.error(ex, ex);
      throw new DatabaseException(ex);
    } catch (RequestException ex) {
      logger.error(ex, ex);
      throw new DatabaseException(ex);
    }
    return result;
  }

  @Override
  public Action getAction(Class action) {
    // Only BrowseAction is delegated to DatabaseNode. Every other action class yields null, so the
    // node cannot be edited or deleted through actions.
    Action returnedAction = null;
    if (BrowseAction.class.equals(action)) {
      returnedAction = super.getAction(action);
    }
    return returnedAction;
  }

  @Override
  public String getXPathExpression() {
    return getName();
  }
}
