/*
 * Root node of the Oracle XML DB repository tree, built on OracleXmlContainer with the path "/"
 * and shown under a fixed name and icon.
 */
package ro.dalvetec.db.xml.oracle;

import ro.dalvetec.db.action.Action;
import ro.dalvetec.db.action.CopyAction;
import ro.dalvetec.db.action.CutAction;
import ro.dalvetec.db.action.PasteAction;
import ro.dalvetec.db.action.RenameAction;
import ro.dalvetec.db.core.Session;

public class XmlRepository extends OracleXmlContainer{

    public XmlRepository(Session session) {
    	super(session,"/");
    }

	/**
	 * The repository root has no description.
	 */
	public String getDescription() {
        return null;
	}
    
    /**
     * The repository root is never reported as a leaf.
     */
    public boolean isLeaf() {
        return false;
    }

	/**
	 * Left empty, so a delete request on the root removes nothing.
	 */
	public void deleteContainer() {
	}
	
	public String getName() {
		return "XML Repository";
	}
	
	/**
	 * Rename, cut, copy and paste give null on the root, so none of them is offered there; every
	 * other action type is resolved by the parent container.
	 */
	public Action getAction(Class actionType) {
		if (RenameAction.class.equals(actionType) || CutAction.class.equals(actionType) 
				|| CopyAction.class.equals(actionType) || PasteAction.class.equals(actionType)) {
			return null;
		} else {
			return super.getAction(actionType);
		}
	}

	public String getIconID() {
		return "xmlSchemasRepo";
	}

	protected int getDefaultDepth() {
		return -2;
	}
}
