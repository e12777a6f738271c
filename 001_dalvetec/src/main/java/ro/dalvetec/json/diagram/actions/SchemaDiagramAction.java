package ro.dalvetec.json.diagram.actions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.ui.application.action.BaseToolbarAction;

/**
 * The SchemaDiagramAction class is the base class for all actions used by the Schema Diagram.
 */
public abstract class SchemaDiagramAction extends BaseToolbarAction {

	/** The editor host. */
	protected final RulerHost editorHost;
	
	/**
	 * Constructor.
	 * 
	 * @param editorHost The editor host.
	 * @param name The action name.
	 * @param largeIcon The large icon.
	 * @param smallIcon The small icon.
	 * @param referenceID The reference ID.
	 * @param useToggleButton Use toggle button.
	 */
	protected SchemaDiagramAction(RulerHost editorHost, String name, Icon largeIcon, Icon smallIcon, String referenceID, boolean useToggleButton) {
		// editorHost is dereferenced before the field is assigned, so a null host fails right
		// here.
		super(ACTION_SCOPE, name, largeIcon, smallIcon, referenceID, useToggleButton, editorHost.getDiagramComponent());
		
		this.editorHost = editorHost;
	}
	
	@Override
	protected void doActionPerformed(ActionEvent e) {
		// The state is recomputed when the action is invoked. A stale enabled flag from a menu or
		// the toolbar therefore cannot run performAction on a selection that no longer qualifies.
		if(updateEnabledState()) {
			performAction();
		}
	}

	/**
	 * Performs the action; called only while the action is enabled.
	 */
	protected abstract void performAction();
	
	/**
	 * Update the enabled state of the action.
	 * 
	 * @return true if the action is enabled, false otherwise.
	 */
	public abstract boolean updateEnabledState();
}
