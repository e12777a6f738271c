package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.editor.xmleditor.MultiPageEditor;
import ro.dalvetec.ui.Icons;

/**
 * Undo or redo action.
 * 
 */
public class ClipboardAction extends ActionWithCallbacks {
	/**
	 * If the operation is undo.
	 */
	private final boolean undo;
	/**
	 * xml Editor.
	 */
	private MultiPageEditor editor;
	
	/**
	 * Create action.
	 * @param xmlEditor XML Editor.
	 * @param mapController Map controler.
	 * @param undo If the operation is undo.
	 */
	public ClipboardAction(MultiPageEditor xmlEditor, DitaActionContext mapController, boolean undo){
		// The same flag selects the catalog key and the icons, so undo and redo differ only by
		// this flag.
		super(mapController, 
			  undo ?
			  "Edit_Undo" :
			  "Edit_Redo", "Edit",  null);
		
		this.editor = xmlEditor;
		setIcon(
				Icons.getIcon(undo ? "/images/Undo16.png" : "/images/Redo16.png"));
		setLargeIcon(
				Icons.getIcon(undo ? "/images/Undo24.png" : "/images/Redo24.png"));
		this.undo = undo;
	}
	
	/**
	 * Undo/redo operation
	 */
	@Override
	protected void performAction() {
		// Works on whichever editor page is current when the action fires.
		if(undo)
			editor.getCurrentPage().undo();
		else editor.getCurrentPage().redo();
	}

	/**
	 * Update enabled state according with the undo/redo state
	 */
	@Override
	protected void updateState() {
		// The enabled state follows canUndo or canRedo of the current page at the moment of the
		// update.
		boolean hasPartToUndo = false;
		if(undo)
			hasPartToUndo = editor.getCurrentPage().canUndo();
		else hasPartToUndo = editor.getCurrentPage().canRedo();
		setEnabled(hasPartToUndo);
	}

}
