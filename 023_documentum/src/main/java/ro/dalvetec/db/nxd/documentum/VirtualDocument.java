/*
 * Shows a Documentum virtual document as a tree node that can hold children. It extends
 * DocumentumItem, changes the icon and lists the components as child nodes. Components come from
 * the service provider's getVirtualDocumentComponents. Each becomes a nested VirtualDocument or a
 * plain DocumentumItem with isXmlCached set to true and this node as its parent.
 */
package ro.dalvetec.db.nxd.documentum;

import com.emc.documentum.fs.datamodel.core.DataObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.db.action.NodeAction;
import ro.dalvetec.db.browser.BrowserException;
import ro.dalvetec.db.core.DatabaseException;
import ro.dalvetec.db.nxd.DocumentumParent;
import ro.dalvetec.db.nxd.DocumentumSession;

public class VirtualDocument extends DocumentumItem {

    public VirtualDocument(DataObject object, DocumentumParent parent, DocumentumSession session, boolean isXmlCached) {
        super(object, parent, session, isXmlCached);
    }

    /**
     * The shorter constructors set isXmlCached to false.
     */
    public VirtualDocument(DataObject object, DocumentumParent parent, DocumentumSession session) {
        this(object, parent, session, false);
    }

    public VirtualDocument(DataObject object, DocumentumCMSSession session, ObjectInfo info, boolean isXmlCached) {
        super(object, session, info, isXmlCached);
    }

    public VirtualDocument(DataObject object, DocumentumCMSSession session, ObjectInfo info) {
        this(object, session, info, false);
    }

    @Override
    public String getIconID() {
        return "virtualDocumentIcon";
    }

    @Override
    public NodeAction getAction(Class clazz) {
        return super.getAction(clazz);
    }

    public boolean allowsChildren() {
        return true;
    }

    /**
     * Lists the components again on every call and does not read isProtocol. A null component list
     * gives an empty list, and this node's path becomes each child's parent path.
     */
    public List getInternalList(boolean isProtocol) throws BrowserException, DatabaseException {
        List ret = new ArrayList();
        DocumentumCMSSession docSession = (DocumentumCMSSession) getSession();
        String path = DocumentumCMSSession.getObjectPath(this);

        List components = docSession.getServiceProvider().getVirtualDocumentComponents(dataObject.getIdentity());

        if (components != null) {
            for (Iterator iter = components.iterator(); iter.hasNext();) {
                // This loop variable hides the field of the same name: inside the loop dataObject
                // is the component, while the lookup above used this node's own object.
                DataObject dataObject = (DataObject) iter.next();
                DocumentumItem item = null;
                boolean isVirtualDocument = DocumentumCMSSession.isVirtualDocument(dataObject);

                ObjectInfo info = new ObjectInfo(dataObject.getIdentity().getValueAsString(), path, DocumentumCMSSession
                        .getObjectName(dataObject), isVirtualDocument);
                if (isVirtualDocument) {
                    // Unlike DocumentumFolder's listing, which uses the constructors that set
                    // isXmlCached to false, components are created with it set to true.
                    item = new VirtualDocument(dataObject, docSession, info, true);
                } else {
                    item = new DocumentumItem(dataObject, docSession, info, true);
                }
                // Makes this virtual document, not the session passed to the constructor, the
                // child's parent.
                item.setParent(this);
                ret.add(item);
            }
        }
        return ret;
    }
}
