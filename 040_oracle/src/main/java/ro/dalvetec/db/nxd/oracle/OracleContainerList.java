package ro.dalvetec.db.nxd.oracle;

import java.util.List;

import ro.dalvetec.db.browse.BrowseException;
import ro.dalvetec.db.browse.BrowseList;
import ro.dalvetec.db.browse.BrowseNode;
import ro.dalvetec.db.browse.DBSession;
import ro.dalvetec.db.browse.JdbcSession;
import ro.dalvetec.db.messages.DBConnectionException;

/**
 * Lists the containers of an Oracle XML DB session
 */
public class OracleContainerList 
extends BrowseList 
{


	public OracleContainerList(JdbcSession session, String path) 
	{
		super(session, path);
		
	}


	
	/**
	 * Creates a container node with the given name.
	 */
	protected BrowseNode createChild(DBSession session, String name) 
	{
		OracleContainer col=new OracleContainer(getSession(),getPath(),name);
		col.setParent(this);
		return col;
	}
	
  /**
   * Unless forced, puts the repository and schemas nodes at the top of the list.
   */
  @Override
  public List getInternalList(boolean force)
  throws BrowseException, DBConnectionException
  {
      // A forced listing returns only the containers from the superclass.
      List res=super.getInternalList(force);
      if (!force)
      {
          XmlSchemasNode schemas=new XmlSchemasNode(getSession());
          schemas.setParent(this);
          // Both nodes are inserted at index 0; the repository node is added last, so it ends up
          // first and the schemas node second.
          res.add(0,schemas);
          XdbRepositoryNode repo=new XdbRepositoryNode(getSession());
          repo.setParent(this);
          res.add(0,repo);
      }
      return res;
  }
}
