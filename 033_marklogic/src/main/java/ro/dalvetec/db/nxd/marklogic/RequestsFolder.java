/*
 * Lists the requests of one MarkLogic app server as children of a tree folder. getInternalList
 * binds serverId into an XQuery that reads xdmp:server-status for the current host, skips the
 * request running the query, and returns one request-status element per request, enriched with the
 * server, modules and database names. Each element becomes a RequestNode whose parent is this
 * folder. The folder cannot be removed, renamed, copied, moved or given children. Its actions are
 * refresh and a cancel-all that schedules a refresh of this folder after running.
 */
package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.RefreshAction;
import ro.dalvetec.db.actions.executable.ExecutableAction;
import ro.dalvetec.db.core.DatabaseException;
import ro.dalvetec.db.core.DatabaseNode;
import ro.dalvetec.db.nxd.NxdFolder;
import ro.dalvetec.db.session.DatabaseWorkspace;
import ro.dalvetec.db.session.SessionException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.ui.ParentFrame;

/**
 * Listing of server requests
 */
public class RequestsFolder extends NxdFolder {
  /**
   * Logger for logging.
   */
  @SuppressWarnings("hiding")
  private static final Logger logger = Logger.getLogger(RequestsFolder.class.getName());
  /**
   * Query used to get this folder.
   */
  private static final String requestsQuery = 
            "xquery version \"1.0-ml\";\n"
            + "declare namespace ns = \"http://marklogic.com/xdmp/status/server\";\n\n"
            + "declare variable $serverId as xs:unsignedLong external;\n"
            + "let $status := xdmp:server-status(xdmp:host(), $serverId)\n\n"
            + "for $requestStatus in $status//*:request-status\n"
            + "let $modules as xs:unsignedLong := xs:unsignedLong($requestStatus/*:modules/text())\n"
            + "where (xdmp:request() != xs:unsignedLong($requestStatus/*:request-id/text()))"
            + "return \n"
            + "<ns:request-status>\n"
            + "    {$requestStatus/*:request-id}\n"
            + "    <ns:server-name>{xdmp:server-name($requestStatus/*:server-id/text())}</ns:server-name>\n"
            + "    <ns:modules-name>{if ($modules eq 0) then \"(file system)\" else xdmp:database-name($modules)}</ns:modules-name>\n"
            + "    <ns:database-name>{xdmp:database-name($requestStatus/*:database/text())}</ns:database-name>\n"
            + "    {\n"
            + "    $requestStatus/*:modules,\n"
            + "    $requestStatus/*:server-id,\n"
            + "    $requestStatus/*:database,\n"
            + "    $requestStatus/*:root,\n"
            + "    $requestStatus/*:request-kind,\n"
            + "    $requestStatus/*:request-text,\n"
            + "    $requestStatus/*:request-state,\n"
            + "    $requestStatus/*:debugging-allowed,\n"
            + "    $requestStatus/*:debugging-status\n"
            + "    }\n"
            + "</ns:request-status>\n";
  /**
   * The evaluator factory.
   */
  private final EvaluatorFactory evaluatorFactory;
  /**
   * The server ID.
   */
  private final String serverId;

  /**
   * @param workspace
   */
  public RequestsFolder(DatabaseWorkspace workspace, EvaluatorFactory evaluatorFactory, String serverId) {
    super(workspace);

    this.evaluatorFactory = evaluatorFactory;

    this.serverId = serverId;

    // Example: server ID "123" gives the URI "123/requests".
    setUri(serverId + "/requests");

    nodeType = "mlAppServerRequests";
  }

  @Override
  public boolean isRemovable() {
    return false;
  }

  @Override
  public boolean isRenamable() {
    return false;
  }

  @Override
  public String copyTo(DatabaseNode dest, ParentFrame parentFrame) throws SessionException, DatabaseException {
    return null;
  }

  @Override
  public String moveTo(DatabaseNode destination, ParentFrame parentFrame) throws SessionException, DatabaseException {
    return null;
  }

  @Override
  public void createChild() throws SessionException {}

  @Override
  public String getName() {
    return "Requests";
  }

  @Override
  public List getInternalList(boolean refresh)
            throws SessionException, DatabaseException {
    List elements = new ArrayList();
    
    try {
      
      QueryEvaluator queryEvaluator = evaluatorFactory.createQueryEvaluator();

      Map parameters = new HashMap(1);
      // The descriptor name must match the external $serverId variable of requestsQuery, which
      // casts it to xs:unsignedLong.
      parameters.put(new ParamDescriptor("serverId"), serverId);
      // The result is used as one ResultItem whose value is an array with an item per request; the
      // query labels a modules ID of 0 as "(file system)".
      ResultItem item = (ResultItem) queryEvaluator.evaluate(
            requestsQuery,
            parameters
            );
      Object object = item.getValue();
      if (object instanceof ResultItem[]) {
        ResultItem values[] = (ResultItem[]) object;
        for (int i = 0; i < values.length; i++) {
          object = values[i].getValue();
          // Items that are not DOM elements are skipped.
          if (object instanceof Element) {
            RequestNode requestNode = new RequestNode(
                  getWorkspace(),
                  evaluatorFactory,
                  (Element)object
                  );
            // The parent link ties each request node to this folder before it is returned.
            requestNode.setParent(this);
            elements.add(requestNode);
          }
        }
      } else {
        // Any other value is only logged, and the folder then shows no children.
        logger.warn("Not an array of values, but " + object.getClass());
      }

    } catch (TransformerConfigurationException e) {
      // Each of the three checked failures is logged and rethrown as a SessionException, and any
      // partly built list is discarded.
      logger.error(e, e);
      throw new SessionException (e);
    } catch (TransformerException e) {
      logger.error(e, e);
      throw new SessionException (e);
    } catch (RequestException e) {
      logger.error(e, e);
      throw new SessionException (e);
    }
    
    return elements;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Action getAction(Class actionClass) {
    Action action = null;
    
    // Refresh is delegated, ExecutableAction gives a cancel-all action (its request ID is null),
    // and any other class yields null.
    if (RefreshAction.class.equals(actionClass)) {
      action = super.getAction(actionClass);
    } else
    if (ExecutableAction.class.equals(actionClass)) {
      // The override schedules a refresh after super.execute returns, whether or not the user
      // confirmed, because execute reports errors itself and always returns true.
      action = new CancelRequestsAction(getWorkspace(), null, serverId, evaluatorFactory) {
        @Override
        public boolean execute() {
          boolean executed = super.execute();
          //Schedule a refresh of this node.
          RequestsRefresher.scheduleRefresh(new Runnable() {
            
            @Override
            public void run() {
              // RequestsFolder.this is required because a plain this inside the Runnable would
              // refer to the Runnable itself.
              RequestsFolder.this.refresh(RequestsFolder.this);
            }
          });
          return executed;
        }
      };
    }

    return action;
  }

  
  @Override
  public String getTooltip() {
    return "Stopped or running requests";
  }
}
