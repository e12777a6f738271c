package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import ro.dalvetec.db.actions.NodeAction;
import ro.dalvetec.db.actions.RefreshAction;
import ro.dalvetec.db.actions.custom.CancelAction;
import ro.dalvetec.db.base.DatabaseContext;
import ro.dalvetec.db.base.DatabaseException;
import ro.dalvetec.db.core.ConnectionNotFoundException;
import ro.dalvetec.db.core.SchemaNode;
import ro.dalvetec.db.nxd.NXDTreeNode;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.ui.TooltipHandler;

/**
 * The node that lists all requests for a server.
 * 
 */
public class ServerRequestsNode extends NXDTreeNode{  
  /**
   * The logger for this class.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ServerRequestsNode.class.getName());
  
  /**
   * Query that returns the requests for a given server.
   */
  private static final String REQUEST_STATUS_QUERY = 
    "xquery version \"1.0-ml\";\n" +
    "declare namespace ns = \"http://marklogic.com/xdmp/status/server\";\n" +
    "\n" +
    "declare variable $serverId as xs:unsignedLong external;\n" +
    "let $status := xdmp:server-status(xdmp:host(), $serverId)\n" +
    "\n" +
    "for $requestStatus in $status//*:request-status\n" +
    "let $modules as xs:unsignedLong := xs:unsignedLong($requestStatus/*:modules/text())\n" +
    "where (xdmp:request() != xs:unsignedLong($requestStatus/*:request-id/text()))" +
    "return \n" +
    "<ns:request-status>\n" +
    "    {$requestStatus/*:request-id}\n" +
    "    <ns:server-name>{xdmp:server-name($requestStatus/*:server-id/text())}</ns:server-name>\n" +
    "    <ns:modules-name>{if ($modules eq 0) then \"(file system)\" else xdmp:database-name($modules)}</ns:modules-name>\n" +
    "    <ns:database-name>{xdmp:database-name($requestStatus/*:database/text())}</ns:database-name>\n" +
    "    {\n" +
    "    $requestStatus/*:modules,\n" +
    "    $requestStatus/*:server-id,\n" +
    "    $requestStatus/*:database,\n" +
    "    $requestStatus/*:root,\n" +
    "    $requestStatus/*:request-kind,\n" +
    "    $requestStatus/*:request-text,\n" +
    "    $requestStatus/*:request-state,\n" +
    "    $requestStatus/*:debugging-allowed,\n" +
    "    $requestStatus/*:debugging-status\n" +
    "    }\n" +
    "</ns:request-status>\n"; 

  /**
   * The provider.
   */
  private final MarkLogicProvider provider;
  /**
   * The server id that requests are displayed.
   */
  private final String serverId;
  
  /**
   * Creates a new group node
   * 
   * @param parent The database context.
   * @param provider The provider
   * @param serverId The server id.
   */
  public ServerRequestsNode(DatabaseContext parent, MarkLogicProvider provider, String serverId) {
    super(parent);
    
    this.provider = provider;
    
    this.serverId = serverId;
    // The "/requests" suffix keeps this node's id distinct from the server node that uses the same
    // serverId.
    setNodeId(serverId + "/requests");
    nodeType = "mlAppServerRequests";
  }
  
  //============================ NODE METHODS ===========================
  
  /**
   * Tells if this node can be selected.
   * 
   * @return boolean true if the node can be selected, false otherwise.
   */
  public boolean canSelect() {
    // This grouping node is for navigation only. getURL and getPath return null, so it has no
    // document representation.
    return false;
  }
  
  /**
   * @return Always <code>false</code> for this node.
   */
  public boolean isEditable() {
    return false;
  }
  
  /**
   * Gets an URL representation of this node.
   * 
   * @param schemaNode The parent node that references this one as a schema.
   *          If this has the value null this is very likely not used as a
   *          schema.
   * @param ttHandler Tooltip handler of calling tree.
   * @return String The path representation of this node.
   * 
   * @throws ConnectionNotFoundException If the schema connection could not be found
   * @throws DatabaseException
   *           If an error occurs during connecting to the database.
   */
  public String getURL(SchemaNode schemaNode, TooltipHandler ttHandler) 
  throws DatabaseException, ConnectionNotFoundException {
    return null;
  } 

  /**
   * Gets the path of this node. The path is a way to identify
   * uniquely a node within the tree structure.
   * 
   * @param schemaNode The parent node that references this one as a schema.
   *          If this has the value null this is very likely not used as a
   *          schema.
   * @param ttHandler Tooltip handler of calling tree.
   * @return String The storage handler path.
   * 
   * @throws ConnectionNotFoundException If the schema connection could not be found
   * @throws DatabaseException If an error occurs during connecting to the database.
   */
  public String getPath(SchemaNode schemaNode, TooltipHandler ttHandler) 
  throws DatabaseException, ConnectionNotFoundException {
    return null;
  }
  
  /**
   * Does nothing for this node.
   * @throws DatabaseException 
   */
  public void refresh() throws DatabaseException {
  }
  
  /**
   * @return The name of this node.
   */
  public String getName() {
    return "Requests";
  }
  
  /**
   * @see NXDTreeNode#getInternalList(boolean)
   */
  public List getInternalList(boolean resolveExpandable) 
  throws DatabaseException, ConnectionNotFoundException {
    // Raw types are used to match the signature inherited from NXDTreeNode.
    List result = new ArrayList();
    try {
      // Load Modules
      XccQueryEvaluator evaluator = provider.createQueryEvaluator();        
      
      Map params = new HashMap(1);
      // Bound to the external $serverId variable, which is declared as xs:unsignedLong. A serverId
      // that is not numeric fails when the query is evaluated.
      params.put(new ParamDescriptor("serverId"), serverId);
      
      // The query excludes the request that is evaluating it, via xdmp:request(), so that request
      // never shows up in its own listing.
      ResultValue resultValue = (ResultValue) evaluator.evaluate(REQUEST_STATUS_QUERY, params);
      Object value = resultValue.getValue();
      // Items that are not elements are skipped silently. If the result is not an array at all, an
      // empty list is returned after a warning.
      if (value instanceof ResultValue[]) {
        ResultValue[] values = (ResultValue[]) value;
        for (int i = 0; i < values.length; i++) {
          ResultValue resVal = values[i];
          Object object = resVal.getValue();
          if (object instanceof Element) {
            RequestNode requestNode = new RequestNode(getContext(), provider, (Element)object);
            requestNode.setParentNode(this);
            result.add(requestNode);
          }
        }
      } else {
        // value is assumed to be non-null here. A null would throw a NullPointerException instead
        // of logging.
        LOG.warn("Not an array of values, but " + value.getClass());  
      }

      return result;
    } catch (TransformerConfigurationException e) {
      LOG.error(String.valueOf(e), e);
      throw new DatabaseException(e);
    } catch (TransformerException e) {
      LOG.error(String.valueOf(e), e);
      throw new DatabaseException(e);
    } catch (RequestException e) {
      LOG.error(String.valueOf(e), e);
      throw new DatabaseException(e);
    } 
  }
  

  @Override
  public NodeAction getAction(@SuppressWarnings("rawtypes") Class operation) {
    if (RefreshAction.class.equals(operation)) {
      return super.getAction(operation);
    } else if (CancelAction.class.equals(operation)) {
      // A null request id makes the action cancel every other request on the server.
      return new CancelRequestAction (getContext(), null, serverId, provider){
        @Override
        public boolean execute() {
          boolean result = super.execute();
          // The refresh is posted to the UI thread so the tree is updated after the cancellation.
          // It runs even if the user declined or the cancel failed.
          UIThreadUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
              ServerRequestsNode.this.refreshNode(ServerRequestsNode.this);
            }
          });
          
          return result;
        }
      };
    } else {
      return null;
    }
  }
  
  @Override
  public String getTooltip() {
    return "Stopped or running requests";
  }

}
