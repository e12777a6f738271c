/*
 * Saves the expansion and selection state of a map editor's tree when the editor closes and
 * restores it when an editor for the same location opens. Both paths act only on valid handles
 * whose current page is a MapPage, and they work through that page's action context. The state is
 * kept in the shared MapTreeStateInfo store, keyed by editor location. A restore runs inside a
 * DITA batch, while a failed save is logged and does not block the close.
 */
package ro.dalvetec.ecss.dita.mapeditor.state;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.DitaBatchControl;
import ro.dalvetec.ecss.dita.mapeditor.MapPage;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.ui.tree.state.TreeStateInfo;
import ro.dalvetec.ui.tree.state.TreeStateManager;

/**
 * Restores and saves the DITA MAP tree state of map editors.
 */
public class MapTreeStateListener extends EditorManagerAdapter {
	private static final Logger log = LoggerFactory.getLogger (MapTreeStateListener.class.getName());
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorManagerAdapter#editorOpened(ro.dalvetec.exml.editor.EditorHandle)
	 */
	@Override
	public void editorOpened (EditorHandle handle) {
		if (handle.isValid()) {
			EditorPage page = handle.getPageManager (false).getCurrentPage ();
			// Only map pages are handled, and other page types are ignored.
			if (page instanceof MapPage) {
				MapPage mapPage = (MapPage) page;
				DitaActionContext context = mapPage.getActionContext();
				TreeStateInfo treeStateInfo = MapTreeStateInfo.getInstance().getStateInfo(handle.getEditorLocation());
				// With no stored state for this location, the tree keeps its default state.
				if(treeStateInfo != null) {
					try {
						// The restore runs inside a batch.
						DitaBatchControl.startBatch();
						TreeStateManager.restoreTreeState(treeStateInfo, context);
					} finally {
						// endBatch sits in a finally block so that a failing restore still closes
						// the batch; the exception itself is not caught here and propagates.
						DitaBatchControl.endBatch();
					}
				}
			}				
		}
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorManagerAdapter#editorClosed(ro.dalvetec.exml.editor.EditorHandle)
	 */
	@Override
	public void editorClosed (EditorHandle handle) {
		if (handle.isValid()) {
			EditorPage page = handle.getPageManager (false).getCurrentPage ();
			if (page instanceof MapPage) {
				MapPage mapPage = (MapPage) page;
				DitaActionContext context = mapPage.getActionContext();
				// Unlike restoring, a failure while saving is only logged as a warning, so closing
				// the editor goes on.
				try {
					TreeStateInfo treeState = TreeStateManager.createTreeStateInfo(handle.getEditorLocation(), context);
					MapTreeStateInfo.getInstance().addStateInfo(treeState);
				} catch (Exception e) {
					log.warn ("Unexpected exception when save DITA MAP tree state: " + e, e);
				}
			}
		}
	}
	
}
