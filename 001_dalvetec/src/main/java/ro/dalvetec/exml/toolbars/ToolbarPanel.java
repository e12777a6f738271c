/*
 * Toolbar whose only component is a ToolbarContent panel built from the same manager. Show, hide
 * and set-visible requests all go through setContentVisible to the panel's setContentShown.
 * refreshState resets that flag to whether the panel is currently showing on screen.
 */
package ro.dalvetec.exml.toolbars;

import javax.swing.JComponent;

import ro.dalvetec.exml.base.ToolbarBase;
import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * Simple toolbar host.
 */
public class ToolbarPanel extends ToolbarBase {
	
	private ToolbarContent contentPanel;
	
	/**
	 * Constructor.
	 * 
	 * @param authorWorkspaceAccess   workspace access.
	 */
	public ToolbarPanel(final DitaMapEditorManager authorWorkspaceAccess) {
		super(authorWorkspaceAccess);
		contentPanel = new ToolbarContent(authorWorkspaceAccess);
		this.components = new JComponent[] {contentPanel};
		// Runs after components is set, so the shown flag starts out matching the panel's
		// on-screen state.
		refreshState();
	}
	
	/**
	 * @see ro.dalvetec.exml.base.ToolbarBase#setContentVisible(boolean)
	 */
	@Override
	public void setContentVisible(boolean visible) {
		// Does nothing until the constructor has assigned contentPanel.
		if(contentPanel != null) {
			contentPanel.setContentShown(visible);
		}
	}
	
	/**
	 * @see ro.dalvetec.exml.base.ToolbarBase#hideContent()
	 */
	@Override
	public void hideContent() {
		setContentVisible(false);
	}
	
	/**
	 * @see ro.dalvetec.exml.base.ToolbarBase#showContent()
	 */
	@Override
	public void showContent() {
		setContentVisible(true);
	}
	
	/**
	 * @see ro.dalvetec.exml.base.ToolbarBase#refreshState()
	 */
	@Override
	protected void refreshState() {
		if(contentPanel != null) {
			contentPanel.setContentShown(contentPanel.isShowing());
		}
	}
}
