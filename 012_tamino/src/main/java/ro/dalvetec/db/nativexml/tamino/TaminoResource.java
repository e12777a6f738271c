/*
 * Models a database resource as a node that shows a name, withholds container actions and opens
 * its content through a URL built by its parent. The name adds the displayed path unless the path
 * starts with '@'; opening picks a mode from the path's extension and turns IO failures into an
 * error message.
 */
package ro.dalvetec.db.nativexml.tamino;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.message.ErrorMessage;
import ro.dalvetec.db.action.ActionResult;
import ro.dalvetec.db.action.ContainerAction;
import ro.dalvetec.db.action.ResourceActions;
import ro.dalvetec.db.nxd.AbstractDbNode;
import ro.dalvetec.db.nxd.NxdLocator;
import ro.dalvetec.db.nxd.NxdResource;
import ro.dalvetec.basic.util.URLUtil;

public abstract class TaminoResource extends AbstractDbNode {
	protected String baseName;

	public TaminoResource(NxdResource parentResource, NxdLocator locator, String name) {
		super(parentResource, locator);
		this.baseName= name;
		this.locator= locator;
	}

	public String getDetails() {
		return null;
	}

    public String getName() {
    	String ret= baseName;
		// For example, baseName "a" with path "x/a.xml" gives "a (" plus the display form of
		// "x/a.xml" plus ")".
		if (locator.path.charAt(0)!='@') {
			ret+= " ("+DbUtil.toDisplay(locator.path)+")";
		}
		return ret;
    }

	public NxdLocator getResource () {
		return locator;
	}

	public ActionResult getAction (Class actionClass) {
		// Null withholds the container action from this node; any other action class is resolved
		// by the superclass.
		if (ContainerAction.class.equals(actionClass)) return null;
		return super.getAction(actionClass);
	}

    public boolean isEditable () {
		return true;
    }

    public boolean openResource (ResourceActions.ActionCallback action) {
    	try {
    		// The parent is cast to NxdResource, so this node must be created under one.
    		URL resourceURL = ((NxdResource) getParentResource()).createResourceURL(locator);
			// resources without an extension use open mode 1, the others mode 0
			if (URLUtil.getExtension(locator.path).equals(""))
				action.open(resourceURL, 1, this);
			else
				action.open(resourceURL, 0, this);
		} catch (IOException e) {
			presentMessage(new ErrorMessage(2, TaminoMessages.get("Could_not_open_the_resource")+" "+locator+" "+e.getMessage(), locator.toString()));
			// False tells the caller the resource was not opened.
			return false;
		}
		return true;
	}
}
