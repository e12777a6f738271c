package ro.dalvetec.db.nxd.sqlserver;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.OpenAction;
import ro.dalvetec.db.actions.OpenCommand;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.ExceptionMessage;
import ro.dalvetec.db.nodes.DBObject;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.nodes.Session;
import ro.dalvetec.db.nxd.XmlSchemaComponentInfo;
import ro.dalvetec.db.nxd.XmlSchemaInfo;

/**
 * XML Schema namespace component.
 * <xsd:schema ... targetNamespace="namespaceName" > .... </xsd:schema>
 * 
 */
public class XmlSchemaComponentNode extends DBObject
{

  /**
   * The XML schema namespace component.
   */
  private XmlSchemaComponentInfo component = null;

  /**
   * The XML schema collection.
   */
  private XmlSchemaInfo schemaEntry = null;

  /**
   * Displayed database name.
   */
  private String databaseName = null;

  /**
   * Create a XML Schema component node.
   * 
   * @param owner The owner object.
   * @param database the database name
   * @param entry the XML schema collection
   * @param comp the namespace component
   */
  public XmlSchemaComponentNode(
      Session owner, 
      String database,
      XmlSchemaInfo entry,
      XmlSchemaComponentInfo comp) 
  {
    super(owner);
    this.component = comp;
    this.schemaEntry = entry;
    this.databaseName = database;
  }

  /**
   * Get the child definition. No children a priori;
   */
  public List getInternalList(boolean includeSystemObjects) throws SchemaException, CoreException
  {
    return new ArrayList();
  }

  /**
   * Get the icon ID to use for this object.
   */
  public String getIconID()
  {
    return "xmlSchemaComp";
  }

  /**
   * @see ro.dalvetec.db.nodes.DBObject#getName()
   */
  public String getName() 
  {
    String name = component.getNamespace();
    // An empty or null namespace is shown as NO_NAMESPACE so the tree label is never blank.
    if (name == null || name.length() == 0)
    	name = "NO_NAMESPACE";
    return name;
  }

  /**
   * @see ro.dalvetec.db.nodes.DBObject#getDoubleClickAction()
   */
  public DBAction getDoubleClickAction()
  {
    return getAction(OpenCommand.class);
  }
  
  /**
   * Override to handle opening this component.
   * 
   * @param aclass The command class.
   * @return The action.
   */
  @Override
  public DBAction getAction(Class aclass) {
    if (OpenCommand.class.equals(aclass))
      return new OpenAction(this, true) {
        public boolean execute() {
        	URL url;
        	try
	        {
            // The path segments (database, owner, collection, namespace) match what
            // SQLServerSession.getInputStream reads back from segments 1 to 3 and the resource
            // name. The database name is not encoded, while the other parts are.
            String _path = databaseName + "/" +
              DbUtil.encode(schemaEntry.getOwner()) + "/" + 
              DbUtil.encode(schemaEntry.getName()) + "/" +
              DbUtil.encode(component.getNamespace());
            
            url = DbUtil.createURL(XmlSchemaComponentNode.this.getSession().getSessionInfo(), _path, false);
            // Opened as "text/xsd" so the content is treated as an XML schema.
            urlOpener.open(url, "text/xsd");
	        }
	        catch (IOException e)
	        {
	        	XmlSchemaComponentNode.this.presentMessage(new ExceptionMessage(e, getTitle()));
	        	return false;
	        }
	        return true;
        }
      };
    return super.getAction(aclass);
  }
  
  /**
   * Namespace components are leaves in the tree.
   */
  public boolean allowsChildren() {
	return false;
  }
  
}
