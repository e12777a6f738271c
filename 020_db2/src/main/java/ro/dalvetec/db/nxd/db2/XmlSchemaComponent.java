/*
 * Leaf tree node for one document of a registered XML schema, labelled by its schema location and
 * by whether it is the primary document. Its View action, also used on double-click, builds a URL
 * from the owning schema's relational schema, its object name and the component's location. The
 * action then hands that URL to a viewer.
 */
package ro.dalvetec.db.nxd.db2;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.actions.DBAction;
import ro.dalvetec.db.actions.ViewDBAction;
import ro.dalvetec.db.messages.DBException;
import ro.dalvetec.db.messages.DBMessage;
import ro.dalvetec.db.nodes.DBNode;
import ro.dalvetec.db.nodes.DBObjectNode;
import ro.dalvetec.db.nodes.DBTreeException;
import ro.dalvetec.db.nxd.XmlSchemaComponentInfo;
import ro.dalvetec.db.nxd.XmlSchemaInfo;

public class XmlSchemaComponent extends DBObjectNode {
	
	private XmlSchemaComponentInfo component = null;
	
	private XmlSchemaInfo schemaInfo = null;
	
	public XmlSchemaComponent(DBNode parent, XmlSchemaInfo schemaInfo, XmlSchemaComponentInfo xmlSchemaComponent) {
		super(parent);
		this.component = xmlSchemaComponent;
		this.schemaInfo = schemaInfo;
	}

	public List getInternalList(boolean includeHidden) throws DBTreeException, DBException {
		return new ArrayList();
	}

	public String getIconID() {
		return "xmlSchemaComp";
	}

	public String getName() {
		// For example, location main.xsd of the primary document gives main.xsd [Primary]; every
		// other document gets [Dep].
		return component.getSchemaLocation() + " [" + 
			(component.isPrimary() ? "Primary" : "Dep") + "]";
	}
	
        public DBAction getDoubleClickAction() {
          return getAction(ViewDBAction.class);
        }
	
  @Override
  public DBAction getAction(Class actionType) {
    if (ViewDBAction.class.equals(actionType)) {
      return new ViewAction();
    }
    
    return super.getAction(actionType);
  }

	private class ViewAction implements ViewDBAction {
    
      public void setViewer(Viewer viewer) {
			this.viewer = viewer;
		}
		
		public int getOrder() {
			return 4;
		}

		public String getDisplayName() {
			return translator.translate("View");
		}

		public String getActionName() {
			return "View";
		}

		public void execute() {
			try {
				// Each part is encoded on its own before the parts are joined with '/'. The three
				// parts carry the same values that DB2Session.openComponentStream filters on.
				String encodedSchLocation = DBUtil.encodeURLPart(schemaInfo.getObjectSchema());
				String encodedSchName = DBUtil.encodeURLPart(schemaInfo.getObjectName());
				String encodedCompName = DBUtil.encodeURLPart(component.getSchemaLocation());
				
				StringBuffer uri = new StringBuffer();
				uri.append(encodedSchLocation).append("/");
				uri.append(encodedSchName).append("/");
				uri.append(encodedCompName);
				URL url = DBUtil.createURL(getSession().getSessionInfo(), uri.toString(), false);
				// viewer is set only through setViewer, so setViewer must be called before
				// execute.
				viewer.open(url, 2);
				
			} catch (IOException e) {
				// An IOException while building or opening the URL becomes a message on this node
				// instead of propagating.
				presentMessage(new DBMessage(2, e.getMessage(), getXPathExpression()));
			}
		}
		
		/**
		 * The component used to view the object.
		 */
		private Viewer viewer;
		
	}

    public boolean allowsChildren() {
      return false;
    }

}
