/*
 * Shows one group of application servers as a tree node whose children are its HTTP, XDBC and task
 * servers. The constructor reads the group name and id from the group XML. getInternalList appends
 * a call with that id to the groupQuery function declarations, runs the query through the
 * connection provider's evaluator, and wraps each returned element in a ServerNode attached to
 * this node. loadChildren does nothing, so each call to getInternalList queries the server again
 * and builds new child nodes. Errors are only logged, and the caller gets whatever children were
 * built before the failure.
 */
package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.db.common.DatabaseException;
import ro.dalvetec.db.common.DatabaseSession;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.DbContext;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.BaseActionKey;
import ro.dalvetec.db.nxd.NXDGroupBase;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.ui.UIContext;

/**
 * Node that represents a group of application servers.
 */
public class GroupNode extends NXDGroupBase {
	
    /**
     * Logger for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(GroupNode.class.getName());
    
    /**
     * The group name.
     */
    private String groupName;
    /**
     * The group id.
     */
    private String groupId;

	/**
	 * XQuery that lists the application servers of a group.
	 */
	private static String groupQuery =
            "xquery version \"1.0-ml\";\n" + 
            "\n" + 
            "declare namespace ut=\"http://valtevik.com/ml/dbg\";\n" + 
            "\n" + 
            "declare namespace gr=\"http://marklogic.com/xdmp/group\";\n" + 
            "\n" + 
            " \n" +
            " \n" + 
            "declare function ut:getAppServers($groupId as xs:string) {\n" + 
            "  let $group := xdmp:read-cluster-config-file(\"groups.xml\")/gr:groups/gr:group[gr:group-id/text()=$groupId]\n" + 
            "  \n" + 
            "  let $httpServers := $group//gr:http-server\n" + 
            "  \n" + 
            "return \n" + 
            "(\n" + 
            "for $s in $httpServers\n" + 
            "  (: TODO Could look at the enable field also :)\n" + 
            "    let $modulesDatabse := if (xs:unsignedLong($s/gr:modules/text()) eq 0) then \"(file system)\" else xdmp:database-name($s/gr:modules/text())" + 
            "    where not(xs:boolean($s/gr:webDAV/text()))\n" + 
            "    return <gr:http-server>{$s/gr:http-server-id, $s/gr:http-server-name, $s/gr:root, $s/gr:port, <gr:modules>{$modulesDatabse}</gr:modules>, <gr:database>{xdmp:database-name($s/gr:database/text())}</gr:database>}</gr:http-server>\n" + 
            "  ,\n" + 
            "  let $xdbcServers := $group//gr:xdbc-server\n" + 
            "  for $s in $xdbcServers\n" + 
            "  (: TODO Could look at the enable field also :)\n" + 
            "    let $modulesDatabse := if (xs:unsignedLong($s/gr:modules/text()) eq 0) then \"(file system)\" else xdmp:database-name($s/gr:modules/text())" + 
            "    where not(xs:boolean($s/gr:webDAV/text()))\n" + 
            "    return <gr:xdbc-server>{$s/gr:xdbc-server-id, $s/gr:xdbc-server-name, $s/gr:root, $s/gr:port, <gr:modules>{$modulesDatabse}</gr:modules>, <gr:database>{xdmp:database-name($s/gr:database/text())}</gr:database>}</gr:xdbc-server>\n" + 
            "   ,\n" + 
            "   let $taskServers := $group//gr:task-server\n" + 
            "   for $s in $taskServers\n" + 
            "  (: TODO Could look at the enable field also :)\n" + 
            "    return <gr:task-server>{$s/gr:task-server-id, $s/gr:task-server-name}</gr:task-server>\n" + 
            "   \n" + 
            ")\n" + 
            "};\n";
	/**
	 * The connection provider.
	 */
	private final NXDProvider connection;
	
    /**
     * Constructor.
     * @param session The session.
     * @param connection The connection provider.
     * @param node The group XML.
     */
    public GroupNode(DatabaseSession session, NXDProvider connection, Node node) {
        // The session goes to the base class and is read back through getSession when child
        // ServerNodes are built.
        super(session);
        this.connection = connection;
        
        // Only element children are looked at. If an element appears twice, the later one wins. If
        // one is missing, its field stays null, and getName and the query argument then have no
        // value.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Names are compared after BasicXmlUtil.getLocalName, so the check works on the local
            // part of the element name rather than the full prefixed name.
            String localName = BasicXmlUtil.getLocalName(child.getNodeName());
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if ("group-name".equals(localName)) {
                    groupName = child.getTextContent();
                } else if ("group-id".equals(localName)) {
                    groupId = child.getTextContent();
                }
            }
        }
    }
    
    /**
     * Is the node editable.
     * @return <code>false</code> always.
     */
    public boolean isEditable() {
        return false;
    }
    
	/**
	 * Can delete.
	 * 
	 * @return <code>false</code> always.
	 */
    public boolean isDeletable() {
        return false;
    }
    
    /**
     * No status text.
     * 
     * @return <code>null</code>
     */
    @Override
    public String getStatusText(DbContext context, UIContext ui)
    throws DatabaseException, CoreException {
        return null;
    }
    
    /**
     * No details text.
     * 
     * @return <code>null</code>
     */
    @Override
    public String getDetailsText(DbContext context, UIContext ui)
    throws DatabaseException, CoreException {
        return null;
    }
    
	/**
  	 * Load children.
	 * <p>This method does nothing, but {@link #getInternalList(boolean)} does the work.</p>
  	 * @throws DatabaseException
  	 */
	@Override
	public void loadChildren() throws DatabaseException {
	    // Nothing.
	}
	
    /**
     * The group name.
     * 
     * @return The group name.
     */
    @Override
    public String getName() {
        // This is null when the group XML had no group-name element.
        return groupName;
    }

	/**
	 * Get the child nodes of this node.
	 * 
	 * @param refresh Not used.
	 * @return The list of child nodes.
	 * @throws DatabaseException
	 * @throws CoreException
	 */
	@Override
	public List getInternalList(boolean refresh) throws DatabaseException, CoreException {
		// The refresh flag is ignored. Every call runs the query again and returns new ServerNode
		// instances.
		List list = new ArrayList();
		
		// The query text only declares ut:getAppServers. The call appended next is the expression
		// that actually runs, so a group id of 123 ends the query with ut:getAppServers('123').
		StringBuilder builder = new StringBuilder(groupQuery);
        builder.append("ut:getAppServers('").append(groupId).append("')");
		
		try {
			XccQueryEvaluator evaluator = connection.createQueryEvaluator();

            final String fullQuery = builder.toString();
            // A query that returns a sequence is expected to arrive as a QueryResult whose value
            // is an array holding one QueryResult per item.
            QueryResult list2 = (QueryResult) evaluator.evaluate(fullQuery, null);
			Object value = list2.getValue();
			if (value instanceof QueryResult[]) {
				QueryResult[] values = (QueryResult[]) value;
				// Each item is one server element built by the query: gr:http-server,
				// gr:xdbc-server or gr:task-server. The query leaves out WebDAV servers, and it
				// shows a modules id of 0 as "(file system)".
				for (int i = 0; i < values.length; i++) {
					Object val = values[i].getValue();
					if (val instanceof Node) {
						Node w3c = (Node)val;
                        // Pretty-printing each element costs something, so it is done only when
                        // debug logging is on. It casts the node to Element.
                        if (logger.isDebugEnabled()) {
                            StringWriter sw = new StringWriter();
                            PrettyPrinter.print((Element) w3c, sw);
                            logger.debug(sw.toString());
                        }
                        // attachTo links the child to this group before the child is added. The
                        // provider and session are passed on so the server node can run its own
                        // queries.
                        ServerNode xmlNode = new ServerNode(getSession(), connection, w3c);
                        xmlNode.attachTo(this);
                        list.add(xmlNode);
                    } else {
                        // Items that are not DOM nodes, such as atomic values, are skipped. The
                        // list just gets shorter.
                        logger.warn("Not an w3c node, but " + val.getClass());
                    }
                }
            } else {
                logger.warn("Not an array of values, but " + value.getClass());
            }
        } catch (TransformerConfigurationException e) {
            logger.error(e.getMessage(), e);
        } catch (TransformerException e) {
            logger.error(e.getMessage(), e);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        } catch (RequestException e) {
            logger.error(e.getMessage(), e);
        }
		return list;
	}
	
	/**
	 * The action of this node.
	 * 
	 * @param id The ID
	 * @return The action or <code>null</code>.
	 */
    @Override
    public Action getAction(Class id) {
        // Only the base action key is passed to the base class. Every other action type, such as
        // debug or cancel, is not available on a group.
        if (BaseActionKey.class.equals(id)) {
            return super.getAction(id);
        }
        return null;
    }

    /**
     * XPath identifier of this node.
     * 
     * @return The group name.
     */
    @Override
    public String getXPathExpression() {
        // The group name alone serves as this node's XPath identifier.
        return groupName;
    }
}
