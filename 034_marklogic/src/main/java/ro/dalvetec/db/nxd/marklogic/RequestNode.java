/*
 * Represents one request running on an application server, built from a request-status element.
 * loadProperties stores request-id in requestId and every other child element in an ordered
 * property map. It then works out a resource URL and locator for the request's source. For an
 * attached, stopped request it reads the debugger stack through REQUEST_INFO_QUERY. Otherwise, or
 * if that query fails, it builds the URL from the root, modules and request-text properties.
 * getAction wraps the debug, detach and cancel actions so each one schedules a status refresh
 * after it runs. refreshStatus queries the request again and reloads the properties. refreshTask
 * is static, so all request nodes share one pending refresh.
 */
package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.db.common.DatabaseException;
import ro.dalvetec.db.common.DatabaseSession;
import ro.dalvetec.db.common.DbContainer;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.DbContext;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.BaseActionKey;
import ro.dalvetec.db.actions.spec.CancelActionSpec;
import ro.dalvetec.db.actions.spec.DebugActionSpec;
import ro.dalvetec.db.actions.spec.DetachActionSpec;
import ro.dalvetec.db.nxd.NXDNode;
import ro.dalvetec.db.nxd.NXDURLConnection;
import ro.dalvetec.exml.UIDispatcher;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.ui.UIContext;
import ro.dalvetec.ui.application.ScheduledTask;
import ro.dalvetec.xml.transformer.db.TransformerSession;

/**
 * Pending node.
 */
public class RequestNode extends NXDNode {
    
    /**
     * Logger for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(RequestNode.class.getName());
    /**
     * The request id.
     */
    private String requestId;
    /**
     * The url of the current request resource.
     */
    private String queryUrl;
    /**
     * The connection provider.
     */
    private final NXDProvider connection;
    /**
     * <code>true</code> if the request is an eval request. An eval request is a request generated when you
     * do a dbg:eval.
     */
    private boolean evalRequest;
    /**
     * Request properties.
     */
    private HashMap<String, String> properties = new LinkedHashMap<String, String>();
    /**
     * Task that refreshes the status of a request.
     */
    private static ScheduledTask refreshTask;
    
    /**
     * Property keys are the local names of the request-status child elements that loadProperties
     * stores. REQUEST_STATUS_QUERY copies the same names.
     */
    private static final String rootKey = "root";
    
    private static final String modulesKey = "modules";
    
    private static final String requestTextKey = "request-text";
    
    private static final String requestKindKey = "request-kind";
    
    private static final String serverIdKey = "server-id";
    
    private static final String requestStateKey = "request-state";
    
    private static final String debuggingStatusKey = "debugging-status";

    /**
     * Stuff needed in order to find a stopped debugger request.
     */
    private static final String REQUEST_INFO_QUERY =
            "xquery version \"1.0-ml\";\n" +
            "declare variable $requestId as xs:unsignedLong external;\n" + 
            "\n" +
            "let $frames := dbg:stack($requestId)//*:frame\n" +
            "let $frame := $frames[count($frames)]\n" +
            "\n" +
            "let $absolute := $frame/*:location/*:uri/text()\n" +
            "let $candidateRel := $frame/*:uri/text()\n" +
            "(:If the request was spawned by a XDBC server using dbg:eval we have no URIs. Just give something...:)\n" +
            "let $absolute := if (empty($absolute)) then concat('unknown_uri') else $absolute\n" +
            "\n" +
            "(:Could be the task server!!!!:)\n" +
            "let $serverId := dbg:status($requestId)//*:server-id/text()\n" +
            "let $status := xdmp:request-status(xdmp:host(), $serverId, $requestId)\n" +
            "let $root := $status/*:root/text()\n" +
            "(:Try to get the database from the frame:)\n" +
            "let $dbId := $frame/*:location/*:database/text()\n" +
            "(:If no frame (for example on a TaskServer) in the main module) get it from the request status :)\n" +
            "let $dbId := if (empty($dbId)) then $status/*:modules/text() else $dbId\n" +
            "\n" +
            "let $modulesRoot := if (empty($root)) then xdmp:modules-root() else $root\n" +
            "let $relative :=\n" +
            " (: Check if out XDMP server is built over the right modules DB :)\n" +
            "  if (starts-with($absolute, $modulesRoot))\n" +
            "            then substring($absolute, string-length($modulesRoot))\n" +
            "            else $candidateRel\n" +
            "return (xs:string($absolute), xs:string($relative), xs:string($dbId), xs:string($modulesRoot))";
    
    /**
     * Attempt to find the full path of the stopped script.
     * 
     * @throws DatabaseException If an XCC or XSLT error occurs.
     */
    private void loadRequestInfo() throws DatabaseException {
        // Only loadProperties calls this, and only for a request whose debugging status is
        // attached and whose state is stopped. A stopped request has a debugger stack to read.
        try {
            XccQueryEvaluator evaluator = connection.createQueryEvaluator();
            
            Map<ParamDescriptor, Object> stuff = new HashMap<ParamDescriptor, Object>(1);
            // The id string read from request-id is bound to the query's external $requestId,
            // which the query declares as xs:unsignedLong.
            stuff.put(new ParamDescriptor("requestId"), requestId);
            
            QueryResult result = (QueryResult) evaluator.evaluate(REQUEST_INFO_QUERY, stuff);
            
            // The query returns four strings in this order: the absolute URI, the relative URI,
            // the database id and the modules root.
            QueryResult[] infoArray = (QueryResult[]) result.getValue();
            
            String absoluteUri = infoArray[0].getString();
            // Backslashes are turned into forward slashes, so a URI such as C:\mods\a.xqy becomes
            // C:/mods/a.xqy before it is used in a URL.
            if (absoluteUri.contains("\\")) {
                absoluteUri = absoluteUri.replace('\\', '/');
            }
            // The query puts in unknown_uri when the last stack frame has no location URI, which
            // happens for requests started with dbg:eval. This flag is set before the length check
            // below, so it is updated even if the method then throws.
            evalRequest = "unknown_uri".equals(absoluteUri);

            // All four items are required. Anything shorter ends in a DatabaseException, and
            // loadProperties catches that and uses its own fallback.
            if (infoArray.length != 4) {
                throw new DatabaseException("Unnable to obtain required information about the request");
            }
            String relativeUri = infoArray[1].getString();
            if (relativeUri.contains("\\")) {
                relativeUri = relativeUri.replace('\\', '/');
            }
            
            String databaseId = infoArray[2].getString();
            // The root path is normalised every time, with no contains check first.
            String rootPath = infoArray[3].getString().replace('\\', '/');
            
            if (logger.isDebugEnabled()) {
                logger.debug("Absolute URI: " + absoluteUri);
                logger.debug("Relative URI: " + relativeUri);
                logger.debug("Database :" + databaseId);
                logger.debug("Root :" + rootPath);
            }
            
            @SuppressWarnings({ "unchecked" })
            TransformerSession transformer = ((TransformerSession) getSession());
            // A database id of "0" is passed as "fs". The status queries show the same case, a
            // modules id of 0, as "(file system)".
            queryUrl = transformer.createResourceURL(("0".equals(databaseId) ? "fs" : databaseId), rootPath, absoluteUri, relativeUri);
            if (logger.isDebugEnabled()) {
                logger.debug("Query " + queryUrl);
            }
            // The locator comes from the location path of the URL just built. getName uses it for
            // the label, and the inherited node code uses it too.
            locator = transformer.createNXDLocator(NXDURLConnection.parseUrl(new URL(queryUrl)).locationPath);
        } catch (TransformerException | DatabaseException | RequestException | MalformedURLException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e.getMessage(), e);
            }
            throw new DatabaseException(e);
        }
    }
    
    /**
     * Constructor.
     * @param session The session.
     * @param connection The connection provider.
     * @param node The request status XML.
     */
    public RequestNode(DatabaseSession session, NXDProvider connection, Element node) {
        super(session, null);
        this.connection = connection;
        
        // Building a node can run an XCC query, because loadProperties calls loadRequestInfo for
        // attached, stopped requests.
        loadProperties(node);
    }
    
    /**
     * Load the request properties.
     * 
     * @param node The XML.
     */
    private void loadProperties(Element node) {
        // The map is cleared so that a reload from refreshStatus replaces everything. Elements
        // missing from the new XML also vanish from the tooltip and the name.
        properties.clear();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String localName = BasicXmlUtil.getLocalName(child.getNodeName());
                if ("request-id".equals(localName)) {
                    // The id is kept out of the property map, so the tooltip does not list it.
                    requestId = child.getTextContent();
                } else {
                    properties.put(localName, child.getTextContent());
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Request ID: \n" + requestId);
            logger.debug("Properties: \n" + getTooltip());
        }
        
        setRequestKey(requestId);
        
        // This is set from request-kind. loadRequestInfo may overwrite it from the stack URI just
        // after.
        evalRequest = "eval".equals(properties.get(requestKindKey));

        boolean unableToFindRequestInfo = true;
        // The stack query is tried only for a request that is both attached and stopped. Any
        // failure is logged, and the fallback below is used.
        if ("attached".equals(properties.get(debuggingStatusKey))
                && "stopped".equals(properties.get(requestStateKey))) {
            try {
                loadRequestInfo();
                unableToFindRequestInfo = false;
            } catch (DatabaseException e) {
                logger.warn(e.getMessage(), e);
            }
        }

        // This fallback builds the URL from the status properties alone.
        if (unableToFindRequestInfo) {
            @SuppressWarnings({ "unchecked" })
            TransformerSession transformer = ((TransformerSession) getSession());
            String modulesId = properties.get(modulesKey);
            String rootPath = properties.get(rootKey);
            // An eval request has no module file, so the unknown_uri placeholder is used as its
            // request text.
            String requestText = evalRequest ? "unknown_uri" : properties.get(requestTextKey);
            requestText = requestText.replace('\\', '/');
            rootPath = rootPath.replace('\\', '/');
            String rootDir = rootPath;
            // For example, root C:\mods and request-text /app/main.xqy give rootPath C:/mods,
            // rootDir C:/mods/ and absolutePath C:/mods/app/main.xqy. Request-text app/main.xqy
            // gives the same result.
            if (!rootDir.endsWith("/")) {
                rootDir += "/";
            }
            String absolutePath;
            if (requestText.startsWith("/")) {
                absolutePath = rootDir + requestText.substring(1);
            } else {
                absolutePath = rootDir + requestText;
            }
            
            // The modules id "0" means the file system and is passed as "fs", the same as in
            // loadRequestInfo.
            queryUrl = transformer.createResourceURL(("0".equals(modulesId) ? "fs" : modulesId), rootPath, absolutePath, requestText);
            if (logger.isDebugEnabled()) {
                logger.debug("Query " + queryUrl);
            }
            try {
                locator = transformer.createNXDLocator(NXDURLConnection.parseUrl(new URL(queryUrl)).locationPath);
            } catch (MalformedURLException e) {
                // The locator is left as it was.
                logger.error(e.getMessage(), e);
            }
        }
        
        // The icon depends only on whether a debugger is attached, not on the request state.
        iconKey = "mlAppServerRequests";
        if ("attached".equals(properties.get(debuggingStatusKey))) {
            iconKey = "mlAppServerStoppedRequest";
        }
    }
    
    /**
     * Nothing.
     * 
     * @throws DatabaseException never
     */
    public void prepare() throws DatabaseException {
        // Nothing
    }
    
    /**
     * No children supported.
     * 
     * @return Always <code>false</code>
     */
    protected boolean hasChildren() {
        return false;
    }
    
    /**
     * No status text.
     * 
     * @return <code>null</code>
     */
    protected String getStatusText(DbContext context, UIContext ui)
    throws DatabaseException, CoreException {
        
        return null;
    }
    
    /**
     * No details text.
     * 
     * @return <code>null</code>
     */
    protected String getDetailsText(DbContext context, UIContext ui)
    throws DatabaseException, CoreException {
        
        return null;
    }
    
    /**
     * The icon index.
     * 
     * @return The icon index.
     */
    public int getIconIndex() {
        return 9;
    }
    
    public String getName() {
        // Without a locator the raw request id is shown. With one, the name is the locator label
        // followed by the request state in brackets, such as "<label> [stopped]".
        String name = requestId;
        if (locator != null) {
            name = locator.getLabel() + " [" + properties.get(requestStateKey) + "]";
        }
        return name;
    }
    
    public String getTooltip() {
        StringBuilder result = new StringBuilder();
        // The map is a LinkedHashMap, so the lines follow the element order of the status XML.
        // Each value is cut to at most 100 characters by BasicTextUtil.truncateName.
        for (String key : properties.keySet()) {
            String val = properties.get(key);
            val = BasicTextUtil.truncateName(val, 100);
            result.append(key).append(": ").append(val).append('\n');
        }
        return result.toString();
    }
    
    /**
     * XQuery that obtains the status of the request.
     */
    private static final String REQUEST_STATUS_QUERY =
        "xquery version \"1.0-ml\";\n" + 
        "declare namespace ns = \"http://marklogic.com/xdmp/status/server\";\n" + 
        "\n" + 
        "declare variable $serverId as xs:unsignedLong external;\n" + 
        "declare variable $reqId as xs:unsignedLong external;\n" + 
        "let $status := xdmp:server-status(xdmp:host(), $serverId)\n" + 
        "\n" + 
        "for $requestStatus in $status//*:request-status\n" + 
        "let $modules as xs:unsignedLong := xs:unsignedLong($requestStatus/*:modules/text())\n" + 
        "where (xs:unsignedLong($requestStatus/*:request-id/text()) = $reqId)\n" + 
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
     * Refresh the status of the request.
     */
    private void refreshStatus() {
        // Queries the request's current status again and reloads the properties. Notifies
        // observers only when the state or debugging status has changed. A request that no longer
        // exists has its parent refreshed, which rebuilds the request list without it. All errors
        // are only logged.
        try {
            XccQueryEvaluator evaluator = connection.createQueryEvaluator();

            Map<ParamDescriptor, Object> stuff = new HashMap<ParamDescriptor, Object>(2);
            // Both values are bound to external variables that the query declares as
            // xs:unsignedLong. The server id is taken from the properties loaded last time.
            stuff.put(new ParamDescriptor("reqId"), requestId);
            stuff.put(new ParamDescriptor("serverId"), properties.get(serverIdKey));
            
            // The old values are read before loadProperties overwrites the map, so the change
            // check below compares before with after.
            String oldState = properties.get(requestStateKey);
            String oldDebugStatus = properties.get(debuggingStatusKey);
            
            QueryResult list = (QueryResult) evaluator.evaluate(REQUEST_STATUS_QUERY, stuff);
            
            boolean requestExists = false;
            Object listObject = list.getValue();
            if (listObject instanceof QueryResult[]) {
                QueryResult[] results = (QueryResult[]) listObject;
                // Only the first Element result is used. Reloading it can run loadRequestInfo
                // again, which rebuilds queryUrl and the locator.
                for (int i = 0; i < results.length; i++) {
                    Object val = results[i].getValue();
                    if (val instanceof Element) {
                        Element r = (Element)val;
                        loadProperties(r);
                        requestExists = true;
                        break;
                    }
                }
            }

            String newState = properties.get(requestStateKey);
            String newDebugStatus = properties.get(debuggingStatusKey);
            // requestExists also stays false when the result is not an array, and the parent is
            // then refreshed as if the request had ended.
            if (!requestExists) {
                // The parent is not this node, so this refreshes the parent and not the status.
                refreshNode((DbContainer) getParent());
            } else if (!Equaler.verifyEquals(oldState, newState)
                    || !Equaler.verifyEquals(oldDebugStatus, newDebugStatus)) {
                // Only if something changed fire an event.
                setChanged();
                // setChanged runs on the calling thread. The nodeChanged notification runs later
                // on the UI dispatcher, because a scheduled refresh may call this from another
                // thread.
                UIDispatcher.getInstance().invokeLater(new Runnable() {
                    public void run() {
                        notifyObservers("nodeChanged");
                    }
                });
            }
        } catch (Exception e) {
            // On any error the node keeps whatever properties it had at that point, and nothing is
            // notified.
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Refresh a node.
     * <p>
     * When the given node is the node itself, the status of the request is refreshed.
     * </p>
     * 
     * @param parent The node to refresh.
     */
    @Override
    protected void refreshNode(DbContainer parent) {
        // Refreshing the node itself refreshes the request status. Any pending scheduled refresh
        // is cancelled first so that two refreshes do not overlap.
        if (parent == this) {
            // refreshTask is static, so this cancels the pending refresh of any request node, not
            // just this one.
            if (refreshTask != null) {
                refreshTask.cancel();
            }
            refreshStatus();
        }
        // The base class refresh runs for every node passed in, including this one after its
        // status query.
        super.refreshNode(parent);
    }
    
    /**
     * Available actions.
     * 
     * @param actionType The action type.
     * 
     * @return The action or <code>null</code> if the type is not supported.
     */
    @Override
    public Action getAction(Class actionType) {
        // Eval requests get no debug action, since they have no source file and their URL is built
        // from the unknown_uri placeholder.
        if (!evalRequest && DebugActionSpec.class.equals(actionType)) {
            return new DebugAction(getSession(), requestId, queryUrl) {
                @Override
                public boolean execute() {
                    boolean success = super.execute();
                    // After opening the debug source, a status refresh is queued so the tree picks
                    // up the new state.
                    scheduleRefresh();
                    return success;
                }
            };
        }
        
        if (DetachActionSpec.class.equals(actionType)) {
            // Show the action only if the debugger is attached.
            if ("attached".equals(properties.get(debuggingStatusKey))) {
                // Detaching changes the debugging status. The refresh scheduled after it lets the
                // icon and the available actions follow.
                return new DetachAction(getSession(), requestId, connection) {
                    @Override
                    public boolean execute() {
                        boolean success = super.execute();
                        // Reschedule refresh.
                        scheduleRefresh();
                        return success;
                    }
                };
            }
        } 
        
        if (CancelActionSpec.class.equals(actionType)) {
            // Cancel is offered whatever the request state is. It needs the server id as well as
            // the request id.
            return new CancelRequestAction(getSession(), requestId, properties.get(serverIdKey), connection) {
                @Override
                public boolean execute() {
                    boolean success = super.execute();
                    scheduleRefresh();
                    return success;
                }
            };
        }
        
        // Only the base action key is passed to the base class. Any other type, including detach
        // on a request that is not attached, gets null.
        if (BaseActionKey.class.equals(actionType)) {
            return super.getAction(actionType);
        }
        
        return null;
    }
    
    /**
     * Schedule a refresh operation.
     */
    private void scheduleRefresh() {
        // Only one refresh is ever pending across all request nodes. A new schedule drops the
        // previous one, even if it belonged to a different request.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        refreshTask = TaskScheduler.schedule(new Runnable() { public void run() { refreshStatus(); } });
    }
}
