/*
 * Shows the session's root collection at path "/" as a fixed repository node that cannot be
 * changed. It inherits its behaviour from OracleCollection but makes delete do nothing and reports
 * itself as not editable. It returns null for move, rename, delete and new-folder actions, and
 * passes any other action type to the parent.
 */
package ro.dalvetec.db.nxd.oracle;

import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.DeleteAction;
import ro.dalvetec.db.actions.MoveAction;
import ro.dalvetec.db.actions.NewFolderAction;
import ro.dalvetec.db.actions.RenameAction;
import ro.dalvetec.db.model.Session;

/**
 * Oracle XML repository.
 */
public class XmlRepository extends OracleCollection {

	/**
	 * Constructor.
	 * 
	 * @param session The database session.
	 */
	public XmlRepository(Session session) {
		// The path "/" makes this node stand for the repository root.
		super(session, "/");
	}
	
    @Override
    public void delete() {
    }

	@Override
	public String getDefaultLabel() {
		return null;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public String getName() {
		return "XML Repository";
	}

	@Override
	public Action getAction(Class actionType) {
		if (MoveAction.class.equals(actionType)
				|| RenameAction.class.equals(actionType)
				|| DeleteAction.class.equals(actionType)
				|| NewFolderAction.class.equals(actionType)) {
			//Move, rename, delete and add folder not supported
			return null;
		}
		return super.getAction(actionType);
	}

	public String getIconID() {
		return "xmlSchemasRepo";
	}

	protected int getSortOrder() {
		// The value -2 is one below the -1 that XmlSchemasRepository returns.
		return -2;
	}

}
