package ro.dalvetec.db.nxd.documentum;

import com.emc.documentum.fs.datamodel.core.DataObject;

import ro.dalvetec.db.NodeUtil;
import ro.dalvetec.db.core.ContainerResource;
import ro.dalvetec.db.node.DbNode;
import ro.dalvetec.db.node.ResourceNode;
import ro.dalvetec.ui.threads.WorkerThread;

/**
 * Helper methods to start a drag&drop thread.
 * 
 */
public class DocumentumDndHelper {

	/**
	 * Start a copy drop on a new thread.
	 * 
	 * @param target
	 *            The target.
	 * @param dataObject
	 *            The data object for the source.
	 * @param source
	 *            The source.
	 */
	public static void startCopyOnDrop(final ResourceNode target, final DataObject dataObject, final Object source) {
		// The drop work runs on a worker thread, so the repository copy and the node refresh
		// happen off the caller's thread and this method returns at once.
		new WorkerThread("DND Copy thread") {

			protected void doRun() {
				// Only tree nodes can be handled; for any other source the drop silently does
				// nothing.
				if (source instanceof DbNode) {
					DbNode node = (DbNode) source;
					DocumentumCMSSession session = (DocumentumCMSSession) target.getSession();
					ContainerResource targetParent = target.getParent();
					// The copy goes into the parent of the target node, not into the target
					// itself, and the source node's object path is passed along with it.
					Object r = session.copy(dataObject, targetParent, DocumentumCMSSession.getObjectPath(node));
					// A null result is treated as a failed copy, so nothing is refreshed.
					if (r != null) {
						// Only the source node is refreshed after a copy, because the copy leaves
						// the source's own location unchanged.
						node.refresh();
						node.getChildren(false);
					}
				}
			}
		}.start();
	}

	/**
	 * Start a move drop on a new thread.
	 * 
	 * @param target
	 *            The target.
	 * @param dataObject
	 *            The data object for the source.
	 * @param source
	 *            The source.
	 */
	public static void startMoveOnDrop(final ResourceNode target, final DataObject dataObject, final Object source) {
		// This mirrors the copy drop, but after a successful move every node that NodeUtil reports
		// for the target parent and the source is refreshed.
		new WorkerThread("DND Move thread") {

			protected void doRun() {
				if (source instanceof DbNode) {
					DbNode node = (DbNode) source;
					DocumentumCMSSession session = (DocumentumCMSSession) target.getSession();
					ContainerResource targetParent = target.getParent();
					Object r = session.move(dataObject, targetParent, DocumentumCMSSession.getObjectPath(node));
					if (r != null) {
						// The cast assumes that the target's parent is always a DbNode; any other
						// container type throws ClassCastException.
						DbNode[] nodes = NodeUtil.getNodesToRefresh((DbNode) targetParent, node);
						for (int i = 0; i < nodes.length; i++) {
							nodes[i].refresh();
							nodes[i].getChildren(false);
						}					
					}
				}
			}
		}.start();
	}

}
