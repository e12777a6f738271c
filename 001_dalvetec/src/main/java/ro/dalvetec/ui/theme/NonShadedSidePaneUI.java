package ro.dalvetec.ui.theme;

import com.jidesoft.plaf.aqua.AquaSidePaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Side pane UI that removes the shading effect on the side pane titles.
 */
public class NonShadedSidePaneUI extends AquaSidePaneUI {
	/**
	 * Constructor.
	 */
	public NonShadedSidePaneUI() {
		super();
	}
	
	/**
	 * Creates the UI for the given component.
	 */
	public static ComponentUI createUI(JComponent c) {
		// Each component gets its own instance; the UI keeps no state to share.
		return new NonShadedSidePaneUI();
	}
	
	/**
	 * We want to remove the shading effect from the title borders of the sideview in aqua.
	 */
	protected boolean isShaded() {
		// The result is fixed and depends on neither the component nor the theme.
		return false;
	}
}
