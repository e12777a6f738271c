/*
 * Stateless toolbar action in the Author category that keeps no editor reference; performing it
 * asks the application context singleton to show the dockable view keyed "CSS_Inspector", with
 * false as the second argument.
 */
package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Opens the CSS Inspector view/dialog.
 *
 */
public class InspectStylesAction extends ToolbarAction {
	
	/**
	 * Constructor.
	 */
	public InspectStylesAction() {
		super(translator, 
				"Inspect_styles", 
				Icons.getIcon("/images/InspectCSSToolbar24.png"), 
				null, 
				"Author");
	}

	
	/**
	 * Shows the CSS Inspector view/dialog
	 */
	@Override
	protected void performAction(ActionEvent e) {
		ApplicationContext ctx = ApplicationContext.getInstance();
		ctx.showDockableView("CSS_Inspector", false);
	}

}
