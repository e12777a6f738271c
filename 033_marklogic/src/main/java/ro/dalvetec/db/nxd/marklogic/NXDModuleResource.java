/*
 * Shows one app server from the cluster configuration as a tree node. The constructor reads the
 * server element's children into fields, takes the server type from the element's local name, and
 * then calls refreshState, which asks the server whether a debugger is attached and picks the
 * icon. getInternalList builds the children on each call: for non-task servers, a module provider
 * described by a cluster-config XQuery, and for every server a requests folder. getAction offers
 * debug actions only when the server's port is not the session's port; the toggle action refreshes
 * state afterwards and notifies observers with "nodeChanged".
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
import org.w3c.dom.Node;

import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.NodeActionType;
import ro.dalvetec.db.actions.types.DisconnectDebugActionType;
import ro.dalvetec.db.actions.types.ToggleDebugModeActionType;
import ro.dalvetec.db.core.DBCoreContext;
import ro.dalvetec.db.core.DBCoreException;
import ro.dalvetec.db.nxd.NXDNode;
import ro.dalvetec.db.session.DBObject;
import ro.dalvetec.db.session.DatabaseWorkspace;
import ro.dalvetec.db.session.SessionException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.ui.UIContext;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.xml.XmlUtil;

/**
 * App server node.
 */
public class NXDModuleResource extends NXDNode {
	/**
	 * The logger.
	 */
	private static final Logger logger = Logger.getLogger(ServerType.class.getName());
	
	/**
	 * Small XQuery that gathers modules DB, modules DB name and root for an app server ID. For the file system the modules ID is 0
	 */
	private static final String clusterConfigQuery = 
			"xquery version \"1.0-ml\";\n" + 
			"declare variable $id as xs:string external;\n" + 
			"\n" + 
			"let $server := xdmp:read-cluster-config-file(\"groups.xml\")//*[*:http-server-id/text()=$id or *:xdbc-server-id/text()=$id]\n" + 
			"\n" + 
			"let $modules := $server/*:modules/text()\n" + 
			"let $modulesName := if ($modules = 0) then \"(file system)\" else xdmp:database-name($modules)\n" + 
			"\n" + 
			"return (xs:string($modules), xs:string($modulesName), xs:string($server/*:root/text()))";
	
	/**
	 * Possible Server Type.
	 */
	public enum ServerType{
		/**
		 * Type HTTP.
		 */
		HTTP,
		/**
		 * Type XDBC.
		 */
		XDBC,
		/**
		 * Type Task.
		 */
		TASK
	}
	
	/**
	 * Starts as HTTP in the constructor and changes only for xdbc-server or task-server elements.
	 */
	private ServerType serverType;	
	
    /**
     * Every query this node runs, and the connection handed to child nodes and actions, goes
     * through this connection.
     */
    private final MarkLogicConnection connection;
	/**
	 * These fields are filled from same-named child elements of the server node and stay null when
	 * that element is absent; getName and getTooltip skip null optional values.
	 */
	private String serverId;
	private String serverName;
	private String port;
	private String modulesDatabase;
	private String modulesRoot;
	private String database;
	
	/**
	 * Is a debugger connected to the server.
	 */
	private boolean debugging = false;

	/**
	 * @param uiContext Database context.
	 * @param connection The MarkLogic connection.
	 * @param resNode Server node from the cluster configuration.
	 */
	public NXDModuleResource(DatabaseWorkspace uiContext, MarkLogicConnection connection, Node resNode) { 
		super(uiContext);
		this.connection = connection;
		
	    // Any element local name other than xdbc-server or task-server is treated as an HTTP
	    // server.
	    serverType = ServerType.HTTP;
		if ("xdbc-server".equals(XmlUtil.getLocalName(resNode.getNodeName()))) {
			serverType = ServerType.XDBC;
		} else if ("task-server".equals(XmlUtil.getLocalName(resNode.getNodeName()))) {
	    	serverType = ServerType.TASK;
	    }
		
		// Only direct children are read, and names are compared by local name so any namespace
		// prefix is ignored; if an element repeats, the later value overwrites the earlier one.
		for (Node node = resNode.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				String localName = XmlUtil.getLocalName(node.getNodeName()); 
				// Each server type has its own id and name element, so all three variants map to
				// the same field.
				if ("xdbc-server-id".equals(localName) || "http-server-id".equals(localName) || "task-server-id".equals(localName)) {
					serverId = node.getTextContent();
				} else if ("xdbc-server-name".equals(localName) || "http-server-name".equals(localName) || "task-server-name".equals(localName)) {
					serverName = node.getTextContent();
				} else if ("port".equals(localName)) {
					port = node.getTextContent();
				} else if ("modules".equals(localName)) {
					modulesDatabase = node.getTextContent();
				} else if ("root".equals(localName)) {
					modulesRoot = node.getTextContent();
				} else if ("database".equals(localName)) {
					database = node.getTextContent();
				}
			}
		}
		
		// Must run after the loop, because refreshState reads serverId and port.
		refreshState();
	}

	/**
	 * Refresh current node state.
	 */
	private void refreshState() {
		// Task servers skip the debugger query, so their debugging flag keeps its initial false.
		if (serverType != ServerType.TASK) {
			debugging = isDebuggerConnected(connection, serverId);
		}
		
		if (serverType == ServerType.XDBC) {
    		// The later assignments override this one, so the debug icon wins over the
    		// current-connection icon, which wins over the plain XDBC icon.
    		iconKey = "mlAppServerXdbc";
    		
    		// A matching port marks the XDBC server that this session itself connects through.
    		if (port.equals(getContext().getSessionInfo().getPort())) {
    			//Current connection...
    			iconKey = "mlAppServerXdbcCurrent";
    		}
    		
    		if (debugging) {
    			iconKey = "mlAppServerXdbcDebug";
    		}
    	} else if (serverType == ServerType.TASK) {
    		iconKey = "mlAppServerTask";
    	} else {
    		iconKey = "mlAppServerHttp";
    		if (debugging) {
    			iconKey = "mlAppServerHttpDebug";
    		}
    	}
	}

	public boolean isReadOnly() {
		return false;
	}

	public boolean isRemote() {
		return false;
	}

	public String getTargetPath(DBCoreContext resolver, UIContext uiContext) throws SessionException, DBCoreException {
		return null;
	}

	public String getSourcePath(DBCoreContext resolver, UIContext uiContext) throws SessionException, DBCoreException {
		return null;
	}

	public void refreshChildren() throws SessionException {
		//Nothing to do here
	}
	
	public String getName() {
		// For example, server "App" of type HTTP on port 8000 gives "App (HTTP port:8000)".
		StringBuilder nameBuilder = new StringBuilder(serverName);
		nameBuilder.append(" (");
		nameBuilder.append(serverType);
		if (port != null) {
			nameBuilder.append(" port:");
			nameBuilder.append(port);
		}
		nameBuilder.append(")");
		return nameBuilder.toString();
	}
	
	public String getTooltip() {
		StringBuilder toolTipBuilder = new StringBuilder();
		// Name and type lines are always present; port, modules database, modules root and
		// database lines are added only when the value was found in the configuration.
		toolTipBuilder.append(Messages.get("Name")).append(": ").append(serverName).append('\n');
		toolTipBuilder.append(Messages.get("Type")).append(": ").append(serverType).append('\n');
		if (port != null) {
			toolTipBuilder.append(Messages.get("Port")).append(": ").append(port).append('\n');
		}
		if (modulesDatabase != null) {
			toolTipBuilder.append(Messages.get("Modules_database")).append(": ").append(modulesDatabase).append('\n');
		}
		if (modulesRoot != null) {
			toolTipBuilder.append(Messages.get("Modules_root")).append(": ").append(modulesRoot).append('\n');
		}
		if (database != null) {
			toolTipBuilder.append(Messages.get("Database")).append(": ").append(database).append('\n');
		}
		
		return toolTipBuilder.toString();
	}

	/**
	 * A new list is built on each call, with the module provider (non-task servers only) first and
	 * then the requests folder.
	 */
	public List getInternalList(boolean refresh) throws SessionException, DBCoreException {
		ArrayList children = new ArrayList();
		if (serverType != ServerType.TASK) {
			addModuleChildren(children);
		}
		
		// The requests folder is added for every server type, including task servers.
		RequestsFolder requestsFolder = new RequestsFolder(getContext(), connection, serverId);
		requestsFolder.setParentNode(this);
		children.add(requestsFolder);
		
		return children;
	}

	/**
	 * Add modules children depending on the server type.
	 * 
	 * @param children The list of child nodes to be updated.
	 * 
	 * @throws SessionException If the modules information cannot be obtained.
	 */
	private void addModuleChildren(List children) throws SessionException {
		try {
	        QueryEvaluator queryEvaluator = connection.createQueryEvaluator();
		        
	        Map bindings = new HashMap(1);
			// Binds serverId to the query's external $id, which is matched against both
			// http-server-id and xdbc-server-id in groups.xml.
			bindings.put(new ParamDescriptor("id"), serverId);
			
			// The query returns a sequence of three strings: modules database id, modules database
			// name, and server root.
			ResultItem[] results = (ResultItem[]) ((ResultItem) queryEvaluator.evaluate(clusterConfigQuery, bindings)).getValue();
			String modulesId = results[0].asString();
			String modulesName = results[1].asString();
			// Backslashes become slashes and a trailing slash is ensured, e.g. "C:\app" becomes
			// "C:/app/".
			String modulesRoot = results[2].asString().replace('\\', '/');
			if (!modulesRoot.endsWith("/")) {
				modulesRoot += "/";
			}

			NXDModuleProvider moduleProvider = new NXDModuleProvider(getContext(), connection, 
					serverId, modulesId, modulesName, modulesRoot);
			moduleProvider.setParentNode(this);
			
			children.add(moduleProvider);
		} catch (TransformerConfigurationException e1) {
			throw new SessionException(e1);
		} catch (TransformerException e1) {
			throw new SessionException(e1);
		} catch (RequestException e1) {
			throw new SessionException(e1);
		} 
	}
	
	/**
	 * Returns if debugger is connected to the server with the given app server id.
	 * 
	 * @param connection The XCC connection.
	 * @param currentServerId The app server ID.
	 * 
	 * @return <code>true</code> if debugger is connected.
	 */
	private static boolean isDebuggerConnected(
			MarkLogicConnection connection,
			String currentServerId) {
		boolean debuggerConnected = false;
		try {
			QueryEvaluator queryEvaluator = connection.createQueryEvaluator();
			try {
				// The server id is placed straight into the query text and compared against the
				// ids returned by dbg:connected(); the query yields "true" or "false", which
				// Boolean.valueOf parses.
				String query = "not(empty(index-of(dbg:connected(), " + currentServerId + ") ))";
				debuggerConnected = Boolean.valueOf(queryEvaluator.evaluateToString(query, null));
			} catch (RequestException e1) {
				if (logger.isDebugEnabled()) {
					logger.debug("Request exception " + e1.getMessage()); 
				}
				debuggerConnected = false;
			}
		} catch (Exception ex) {
			logger.error(ex, ex);
		}
		return debuggerConnected;
	}	
	
	@Override
	protected void handleChange(DBObject node) {
		// State is re-read only when this node is the one that changed; the superclass is notified
		// in every case.
		if (node == this) {
			refreshState();
		}
		super.handleChange(node);
	}
	
	@Override
	public Action getAction(Class type) {
		// Offered only for HTTP and XDBC servers, and not when Equaler.verifyEquals matches this
		// server's port with the session's port.
		if (ToggleDebugModeActionType.class.equals(type) 
				&& !Equaler.verifyEquals(port, getContext().getSessionInfo().getPort())
				&& serverType != ServerType.TASK) {
			// After the toggle runs, debugging and the icon are refreshed and observers get
			// "nodeChanged" so the tree redraws the tooltip and icon.
			return new ToggleDebugModeAction(getContext(), connection, serverId, debugging) {
				@Override
				public boolean execute() {
					boolean asyncExec = super.execute();
					NXDModuleResource.this.refreshState();
					NXDModuleResource.this.setChanged();
					//Changed the node state - need to refresh tooltip / icon...
					NXDModuleResource.this.notifyObservers( "nodeChanged" );
					return asyncExec;
				}
			};
		} else if (DisconnectDebugActionType.class.equals(type) 
				&& ! Equaler.verifyEquals(port, getContext().getSessionInfo().getPort())
				&& serverType == ServerType.XDBC) {
			// Disconnect is offered only for XDBC servers other than the one on the session's
			// port.
			return new DisconnectAction(connection, serverId, port);
		} else if (NodeActionType.class.equals(type)) {
			// Generic node actions come from the superclass; any other action type yields null.
			return super.getAction(type);
		}
		return null;
	}

	/**
	 * Returns the same value as getServerType.
	 */
	public ServerType getKind() {
		return serverType;
	}

	/**
	 * @return the serverType
	 */
	public ServerType getServerType() {
		return serverType;
	}

	/**
	 * @return the serverId
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * @return the port
	 */
	public String getServerPort() {
		return port;
	}	

	/**
	 * The server id alone serves as this node's XPath expression.
	 */
	public String getXPathExpression() {
		return serverId;
	}
	

}
