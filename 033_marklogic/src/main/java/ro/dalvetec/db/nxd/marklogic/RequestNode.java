/*
 * Shows one request running on an app server, built from a request-status element. loadProperties
 * keeps the request id apart, puts the other child elements into an insertion-ordered map, and
 * then works out a resource URL and locator. For a stopped request with an attached debugger it
 * asks the debug stack (resolveDebugUrl); otherwise, or if that fails, it builds the URL from the
 * modules, root and request-text properties. refreshStatus queries the server status again,
 * reloads the properties, and either hands the change to the parent when the request is gone or
 * notifies observers when the state changed. Show-source, detach and cancel actions schedule a
 * later refresh through one static job shared by all request nodes.
 */
package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.NodeActionType;
import ro.dalvetec.db.actions.types.CancelRequestActionType;
import ro.dalvetec.db.actions.types.DetachDebugActionType;
import ro.dalvetec.db.actions.types.ShowDebugSourceActionType;
import ro.dalvetec.db.core.DBCoreContext;
import ro.dalvetec.db.core.DBCoreException;
import ro.dalvetec.db.nxd.NXDItem;
import ro.dalvetec.db.nxd.NXDURLConnection;
import ro.dalvetec.db.session.DBObject;
import ro.dalvetec.db.session.DatabaseWorkspace;
import ro.dalvetec.db.session.SessionException;
import ro.dalvetec.exml.EditorHost;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.ui.UIContext;
import ro.dalvetec.ui.application.RefreshJob;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.transformer.db.ResourceTransformer;

/**
 * Node corresponding to a request. 
 */
public class RequestNode extends NXDItem {
	/**
	 * Small XQuery that gathers additional information about a request
	 */
	private static final String requestFramesQuery =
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
	 * Small XQuery that gathers status about a request
	 */
	private static final String requestStatusQuery =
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
	 * The logger.
	 */
	private static final Logger logger = Logger.getLogger(RequestNode.class.getName());
	
    /**
     * Text of the request-id element; it is bound unchanged as the request id parameter in both
     * queries and passed to the actions.
     */
    private String requestId;
    /**
     * Set by either the debug-stack path or the property-based path in loadProperties;
     * ShowDebugSourceAction receives it.
     */
    private String resourceUrl = null;
    private final MarkLogicConnection connection; 
    /**
     * True for eval requests, or when the debug stack gives no module URI; while true, getAction
     * offers no show-source action.
     */
    private boolean isEval = false;
    
    /**
     * Map with request properties.
     */
    private HashMap<String, String> properties = new LinkedHashMap<String, String>();
    
    /**
     * Evaluates requestFramesQuery for this request, taking the last stack frame, and expects four
     * strings: absolute URI, relative URI, database id and modules root.
     */
    private void resolveDebugUrl() throws SessionException  {
    	try {
	        QueryEvaluator queryEvaluator = connection.createQueryEvaluator();
	        
	        Map bindings = new HashMap(1);
			bindings.put(new ParamDescriptor("requestId"), requestId);
			
			ResultItem[] results = (ResultItem[]) ((ResultItem) queryEvaluator.evaluate(requestFramesQuery, bindings)).getValue();
			String absolute = results[0].asString();
			// Windows-style separators are turned into slashes so the URI can go into a URL path.
			if (absolute.contains("\\")) {
				absolute = absolute.replace('\\', '/');
			}

			// "unknown_uri" is the placeholder the query returns when the frame has no URI, as for
			// requests spawned through dbg:eval.
			isEval = "unknown_uri".equals(absolute);
            // A result without exactly four items raises SessionException, which makes
            // loadProperties fall back to building the URL from properties.
            if (results.length != 4) {
                logger.warn("Unnable to obtain required information about the request");
            	throw new SessionException("Unnable to obtain required information about the request");
            }
			
			String relative = results[1].asString();
			if (relative.contains("\\")) {
				relative = relative.replace('\\', '/');
			}
			String databaseId = results[2].asString();
			String root = results[3].asString().replace('\\', '/');
		
			if (logger.isDebugEnabled()) {
				logger.debug("Absolute URI: " + absolute);
				logger.debug("Relative URI: " + relative);
				logger.debug("Database :" + databaseId);
				logger.debug("Root :" + root);
			}

			ResourceTransformer resourceTransformer = ((ResourceTransformer)getContext());
			
			// A database id of "0" means the file system, as in the query's "(file system)" case,
			// and becomes the "fs" segment of the resource URL.
			resourceUrl = resourceTransformer.createResourceURL("0".equals(databaseId) ? "fs" : databaseId, root, absolute, relative);
			if (logger.isDebugEnabled()) {
				logger.debug("Query " + resourceUrl);
			}

			// The locator is built from the URL's path part; getName uses its name.
			locator = resourceTransformer.createNXDLocator(NXDURLConnection.parseUrl(new URL(resourceUrl)).path);
		} catch (TransformerException e1) {
			logger.error(e1, e1);
			throw new SessionException(e1);
		} catch (RequestException e1) {
			logger.error(e1, e1);
			throw new SessionException(e1);
		} catch (SessionException e1) {
			logger.error(e1, e1);
			throw e1;
		} catch (MalformedURLException e1) {
			logger.error(e1, e1);
			throw new SessionException(e1);
		}
    }
    
		
    /**
     * Construct a new request node using the specified XML element.
     * 
     * @param context The database context.
     * @param conn The MarkLogic connection.
     * @param node The XML element.
     */
	public RequestNode(DatabaseWorkspace context, MarkLogicConnection conn, Element node) {
		// No locator is given to the superclass; loadProperties sets it later.
		super(context, null);
		this.connection = conn;
		
		// All setup (id, properties, URL, locator, icon) happens in loadProperties, which
		// refreshStatus also reuses.
		loadProperties(node);
	}
	
	/**
     * Load from XML element the request properties.
     * 
     * @param rootElem The source XML element.
     */
    private void loadProperties(Element rootElem) {
    	// Clearing first means a reload from refreshStatus replaces the map, so properties missing
    	// from the new status element disappear.
    	properties.clear();
        for (Node node = rootElem.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
            	String localName = XmlUtil.getLocalName(node.getNodeName()); 
            	if ("request-id".equals(localName)) {
                    // The request id is kept out of the map, so it is not listed in the tooltip.
                    requestId = node.getTextContent();
                } else {
                    properties.put(localName, node.getTextContent());
                }
            }
        }
        
        if (logger.isDebugEnabled()) {
        	logger.debug("Request ID: \n" + requestId);
        	logger.debug("Properties: \n" + getTooltip());
        }
        
        initRequestId(requestId);
        
        // Set from request-kind here; resolveDebugUrl may then set it again from the stack result.
        isEval = "eval".equals(properties.get(REQUEST_KIND));
        boolean failedToResolve = true;
        // Only a request that is both attached to the debugger and stopped has a stack to inspect.
        if ("attached".equals(properties.get(DEBUGGING_STATUS)) 
        		&& "stopped".equals(properties.get(REQUEST_STATE))) {
        	try {
				resolveDebugUrl();
				failedToResolve = false;
			} catch (SessionException ex) {//NOPMD
				// The URL is built below from the request properties.
			}
        }		
        
		// Fallback, e.g. modules "0", root "C:\app" and request text "/main.xqy" give root
		// "C:/app/" and prefix "C:/app/main.xqy", then createResourceURL("fs", "C:/app",
		// "C:/app/main.xqy", "/main.xqy").
		if (failedToResolve) {
			ResourceTransformer resourceTransformer = ((ResourceTransformer)getContext());
			String modulesTxt = properties.get(MODULES);
			String rootText = properties.get(ROOT);
			// For eval requests the placeholder "unknown_uri" stands in for the request text.
			String requestText = (isEval ? "unknown_uri" : properties.get(REQUEST_TEXT)).replace('\\', '/');
			rootText = rootText.replace('\\', '/');
			String root = rootText;
			if (!root.endsWith("/")) {
				root = root + "/";
			}
			String prefix;
			// The leading slash is dropped so it does not double the slash that root already ends
			// with.
			if (requestText.startsWith("/")) {
				prefix = root + requestText.substring(1);
			} else {
				prefix = root + requestText;
			}
			resourceUrl = resourceTransformer.createResourceURL("0".equals(modulesTxt) ? "fs" : modulesTxt, rootText, prefix, requestText);
			if (logger.isDebugEnabled()) {
				logger.debug("Query " + resourceUrl);
			}

			try {
				locator = resourceTransformer.createNXDLocator(NXDURLConnection.parseUrl(new URL(resourceUrl)).path);
			} catch (MalformedURLException e1) {
				// A malformed URL is only logged; the locator keeps its earlier value, and while
				// it is null getName shows the bare request id.
				logger.error(e1, e1);
			}
		}
		
		
		// Any request with debugging status "attached" gets the stopped-request icon, whatever its
		// request state.
		iconKey = "mlAppServerRequests";
		if ("attached".equals(properties.get(DEBUGGING_STATUS))) {
			iconKey = "mlAppServerStoppedRequest";
		}

	}
	
	
	public void onExpand() throws SessionException {
		//Nothing to do here...
	}
	
	protected boolean isModifiable() {
		return false;
	}
	
	protected String getTargetPath(DBCoreContext resolver, UIContext uiContext)	throws SessionException, DBCoreException {
		return null;
	}
	
	protected String getSourcePath(DBCoreContext resolver, UIContext uiContext)	throws SessionException, DBCoreException {
		return null;
	}

	public int getImageIndex() {
		return 9;
	}

    public String getName() {
    	// With a locator named "main.xqy" and state "stopped", the name is "main.xqy [stopped]";
    	// with no locator it is the request id.
    	String name = requestId;
    	if (locator != null) {
    		name = locator.name + " [" + properties.get(REQUEST_STATE) + "]";
    	}
        return name;
    }

    public String getTooltip() {
    	StringBuilder nameBuilder = new StringBuilder();
    	// Lines follow the order of the elements in the status XML, because the map is a
    	// LinkedHashMap.
    	for (String key : properties.keySet()) {
    		// Values are truncated by BasicTextUtil.truncateName with a limit of 100, so long request
    		// texts do not flood the tooltip.
    		String valueText = BasicTextUtil.truncateName(properties.get(key), 100);
    		
    		nameBuilder.append(key).append(": ").append(valueText).append('\n');
    	}
    	return nameBuilder.toString();
    }
	
    /**
     * Refresh request status.
     */
    private void refreshStatus() {
    	try {
	        QueryEvaluator queryEvaluator = connection.createQueryEvaluator();
	        
	        Map bindings = new HashMap(2);
			// The request id and the server id from the last loaded properties pick out this
			// request in xdmp:server-status.
			bindings.put(new ParamDescriptor("reqId"), requestId);
			bindings.put(new ParamDescriptor("serverId"), properties.get(SERVER_ID));

			// The old states are captured before loadProperties overwrites the map, so a change
			// can be detected.
			String oldRequestState = properties.get(REQUEST_STATE);
			String oldDebugState = properties.get(DEBUGGING_STATUS);
			
			ResultItem result = (ResultItem) queryEvaluator.evaluate(requestStatusQuery, bindings);
			boolean statusFound = false;
			
			Object valueObj = result.getValue();
			// Only the first Element in the result is loaded; if there is none, statusFound stays
			// false.
			if (valueObj instanceof ResultItem[]) {
				ResultItem[] values = (ResultItem[])valueObj;
				for (int i = 0; i < values.length; i++) {
					valueObj = values[i].getValue();
					if (valueObj instanceof Element) {
						loadProperties((Element)valueObj);
						statusFound = true;
						break;
					}
				}
			}
			
			
			String newRequestState = properties.get(REQUEST_STATE);
			String newDebugState = properties.get(DEBUGGING_STATUS);

			// The request is no longer listed; handleChange gets the parent, which is not this
			// node, so only the superclass handling runs.
			if (!statusFound) {
				handleChange((DBObject)getParent());
			} else if (!Equaler.verifyEquals(oldRequestState, newRequestState) 
					|| !Equaler.verifyEquals(oldDebugState, newDebugState)) {
				setChanged();
				// setChanged is called now, but notifyObservers runs later through
				// EditorHost.invokeLater.
				EditorHost.getInstance().invokeLater(new Runnable() {
					@Override
					public void run() {
						notifyObservers( "nodeChanged" );
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
	/**
	 * These keys are the local names of the status child elements stored in properties.
	 */
	private static final String ROOT = "root";
	private static final String MODULES = "modules";
	private static final String REQUEST_TEXT = "request-text";
	private static final String REQUEST_KIND = "request-kind";
	private static final String SERVER_ID = "server-id";
	private static final String REQUEST_STATE = "request-state";
	private static final String DEBUGGING_STATUS = "debugging-status";

	/**
	 * The pending scheduled refresh of the request status.
	 */
	private static RefreshJob refreshJob;

	@Override
	protected void handleChange(DBObject nodeObj) {
    	// A change on this node cancels any pending scheduled refresh and refreshes the status at
    	// once, on the calling thread.
    	if (nodeObj == this) {
    		if (refreshJob != null) {
    			refreshJob.cancel();
    		}
    		refreshStatus();
    	}
    	super.handleChange(nodeObj);
    }

	@Override
	public Action getAction(Class type) {
		// Show-source is offered only when the request is not an eval; after it runs, a status
		// refresh is scheduled.
		if (!isEval 
				&& ShowDebugSourceActionType.class.equals(type)) {
			return new ShowDebugSourceAction(getContext(), requestId, resourceUrl) {
				@Override
				public boolean execute() {
					boolean asyncExec = super.execute();
					RequestNode.this.scheduleRefresh();
					return asyncExec;
				}
			};
		} else if (DetachDebugActionType.class.equals(type) 
				&& "attached".equals(properties.get(DEBUGGING_STATUS))) {
			return new DetachDebugAction(getContext(), requestId, connection) {
				@Override
				public boolean execute() {
					boolean asyncExec = super.execute();
					RequestNode.this.scheduleRefresh();
					return asyncExec;
				}
			};				
		} else if (CancelRequestActionType.class.equals(type)) {
	    	// Cancel is always offered and needs the server id from the loaded properties.
	    	return new CancelRequestsAction(getContext(), requestId, properties.get(SERVER_ID), connection) {
	    		@Override
	    		public boolean execute() {
	    			boolean asyncExec = super.execute();
	    			RequestNode.this.scheduleRefresh();
	    			return asyncExec;
	    		}
	    	};
		} else if (NodeActionType.class.equals(type)) {
    		// Generic node actions come from the superclass; any other action type yields null.
    		return super.getAction(type);
    	}
		
		return null;
	}


	/**
	 * Schedule the refresh of the request status.
	 */
	private void scheduleRefresh() {
		//Make sure we cancel any other scheduled refresh...
		if (refreshJob != null) {
			// Because refreshJob is static, this cancels the pending refresh even when another
			// request node scheduled it.
			refreshJob.cancel();
		}
		//Schedule a new refresh...
		refreshJob = RequestsRefresher.scheduleRefresh(new Runnable() {
			@Override
			public void run() {
				refreshStatus();
			}
		});					
    }
}
