/*
 * Read-only tree node for one cluster group of a MarkLogic server, built from a group element
 * returned by the groups listing. The constructor reads the group name and id from the element's
 * child elements. getInternalList appends a call with that id to the app-server XQuery, evaluates
 * it on a new evaluator from the shared connection, and wraps each returned DOM element in an
 * AppServerNode parented to this node. Browse is the only action offered, and it comes from
 * DatabaseNode.
 */
package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.db.b.DatabaseException;
import ro.dalvetec.db.b.MessagePresenter;
import ro.dalvetec.db.core.DataSourceException;
import ro.dalvetec.db.core.SessionContext;
import ro.dalvetec.db.f.Action;
import ro.dalvetec.db.f.BrowseAction;
import ro.dalvetec.db.nxd.DatabaseNode;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.ui.ViewContext;
import ro.dalvetec.xml.XmlUtil;

public class GroupNode extends DatabaseNode {

  private static final Logger logger = Logger.getLogger(GroupNode.class.getName());

  /**
   * Text of the group-name child, which stays null if there is none. It is both the display name
   * and the XPath step.
   */
  private String groupName;

  /**
   * Text of the group-id child, passed as the argument to ut:getAppServers; StringBuilder.append
   * writes a null id as the text null.
   */
  private String groupId;

  // XQuery declaring the function that lists the app servers of a group; the call is appended per group.
  private static String appServersQuery = "xquery version \"1.0-ml\";\n"
          + "\n"
          + "declare namespace ut=\"http://editor.example/ml/dbg\";\n"
          + "\n"
          + "declare namespace gr=\"http://marklogic.com/xdmp/group\";\n"
          + "\n"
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
          + "    let $modulesDatabse := if (xs:unsignedLong($s/gr:modules/text()) eq 0) then \"(file system)\" else xdmp:database-name($s/gr:modules/text())"
          + "    where not(xs:boolean($s/gr:webDAV/text()))\n"
          + "    return <gr:http-server>{$s/gr:http-server-id, $s/gr:http-server-name, $s/gr:root, $s/gr:port, <gr:modules>{$modulesDatabse}</gr:modules>, <gr:database>{xdmp:database-name($s/gr:database/text())}</gr:database>}</gr:http-server>\n"
          + "  ,\n"
          + "  let $xdbcServers := $group//gr:xdbc-server\n"
          + "  for $s in $xdbcServers\n"
          + "  (: TODO Could look at the enable field also :)\n"
          + "    let $modulesDatabse := if (xs:unsignedLong($s/gr:modules/text()) eq 0) then \"(file system)\" else xdmp:database-name($s/gr:modules/text())"
          + "    where not(xs:boolean($s/gr:webDAV/text()))\n"
          + "    return <gr:xdbc-server>{$s/gr:xdbc-server-id, $s/gr:xdbc-server-name, $s/gr:root, $s/gr:port, <gr:modules>{$modulesDatabse}</gr:modules>, <gr:database>{xdmp:database-name($s/gr:database/text())}</gr:database>}</gr:xdbc-server>\n"
          + "   ,\n"
          + "   let $taskServers := $group//gr:task-server\n"
          + "   for $s in $taskServers\n"
          + "  (: TODO Could look at the enable field also :)\n"
          + "    return <gr:task-server>{$s/gr:task-server-id, $s/gr:task-server-name}</gr:task-server>\n"
          + "   \n"
          + ")\n"
          + "};\n";

  /**
   * Shared with every AppServerNode created here, so the children query through the same
   * connection.
   */
  private final MarkLogicConnection connection;

  public GroupNode(MessagePresenter messagePresenter, MarkLogicConnection connection, Node groupNode) {
    super(messagePresenter);
    this.connection = connection;

    // Walks only the direct children of the group element and skips text and other non-element
    // nodes. If a name repeats, the last occurrence wins.
    Node child = groupNode.getFirstChild();
    while (child != null) {
      String localName = XmlUtil.getLocalName(child.getNodeName());
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        if ("group-name".equals(localName)) {
          groupName = child.getTextContent();
        } else if ("group-id".equals(localName)) {
          groupId = child.getTextContent();
        }
      }
      child = child.getNextSibling();
    }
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
   * Nothing is kept between calls. getInternalList ignores its refresh flag and queries the server
   * every time it is called.
   */
  @Override
  public void refresh() throws DatabaseException {
  }

  @Override
  public String getName() {
    return groupName;
  }

  @Override
  public List getInternalList(boolean refresh) throws DatabaseException, DataSourceException {
    List result = new ArrayList();

    // The query sent is the function declaration followed by one call with the id in single
    // quotes; for example, group id 123 ends the text with ut:getAppServers('123').
    StringBuilder query = new StringBuilder(appServersQuery);
    query.append("ut:getAppServers('").append(groupId).append("')");
    try {

      QueryEvaluator queryEvaluator = connection.createQueryEvaluator();

      // The cast expects a single QueryResultItem whose value is an array with one item per server
      // element. Any other value is logged as a warning and leaves the list empty.
      QueryResultItem queryResultAppSrvs = (QueryResultItem) queryEvaluator.evaluate(query.toString(), null);
      Object appSrvObj = queryResultAppSrvs.getValue();
      if (appSrvObj instanceof QueryResultItem[]) {
        QueryResultItem[] appSrvs = (QueryResultItem[]) appSrvObj;
        for (int i = 0; i < appSrvs.length; i++) {
          Object appSrvItemObj = appSrvs[i].getValue();
          if (appSrvItemObj instanceof Node) {
            Node appSrvNode = (Node) appSrvItemObj;
            // Pretty-printing each server element is done only when debug logging is on. The cast
            // to Element relies on the query returning constructed gr:* elements.
            if (logger.isDebugEnabled()) {
              StringWriter sw = new StringWriter();
              PrettyPrinter.print((Element) appSrvNode, sw);
              logger.debug(sw.toString());
            }
            // Each child gets this node's presenter and connection, and this node is set as its
            // parent before it is added.
            AppServerNode appServerNode = new AppServerNode(getPresenter(), connection, appSrvNode);
            appServerNode.setParent(this);
            result.add(appServerNode);
          } else {
            // Items that are not DOM nodes are skipped, so the list can hold fewer servers than
            // the query returned.
            logger.warn("Not an w3c node, but " + appSrvItemObj.getClass());
          }
        }
      } else {
        logger.warn("Not an array of values, but " + appSrvObj.getClass());
      }
    } catch (TransformerConfigurationException ex) {
      logger.error(ex, ex);
    } catch (TransformerException ex) {
      logger.error(ex, ex);
    } catch (IOException ex) {
      logger.error(ex, ex);
    } catch (RequestException ex) {
      logger.error(ex, ex);
    }
    return result;
  }

  @Override
  public Action getAction(Class action) {
    // Only BrowseAction is delegated to DatabaseNode. Every other action class yields null, so no
    // edit, delete or other action is offered.
    Action returnedAction = null;
    if (BrowseAction.class.equals(action)) {
      returnedAction = super.getAction(action);
    }
    return returnedAction;
  }

  @Override
  public String getXPathExpression() {
    // The group name is also this node's XPath step; for example, a group named Default gives the
    // step Default.
    return groupName;
  }
}
