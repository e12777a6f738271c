/*
 * Turns a drop onto a Documentum folder into a copy or move on the server. When the dropped data
 * is a BrowserResource, its object path becomes the source and the target folder's session does
 * the work. Any other transfer type is ignored without notice.
 */
package ro.dalvetec.db.nxd.documentum;

import com.emc.documentum.fs.datamodel.core.DataObject;

import ro.dalvetec.db.browser.BrowserNode;
import ro.dalvetec.db.browser.BrowserResource;

public class DocumentumDropHelper {

	/**
	 * The container argument is the target folder's parent, not the folder itself; dstObject is
	 * the folder's own DataObject.
	 */
	public static void copyInto(BrowserNode dstFolder, DataObject dstObject, Object transfData) {
		if (transfData instanceof BrowserResource) {
			BrowserResource srcModel = (BrowserResource) transfData;
			DocumentumCMSSession session = (DocumentumCMSSession) dstFolder.getSession();

			session.copy(dstObject, dstFolder.getParent(), DocumentumCMSSession.getObjectPath(srcModel));
		}
	}

	/**
	 * Works like copyInto but calls move; callers get no result telling whether anything was
	 * moved.
	 */
	public static void moveInto(BrowserNode dstFolder, DataObject dstObject, Object transfData) {
		if (transfData instanceof BrowserResource) {
			BrowserResource srcModel = (BrowserResource) transfData;
			DocumentumCMSSession session = (DocumentumCMSSession) dstFolder.getSession();

			session.move(dstObject, dstFolder.getParent(), DocumentumCMSSession.getObjectPath(srcModel));
		}
	}

}
