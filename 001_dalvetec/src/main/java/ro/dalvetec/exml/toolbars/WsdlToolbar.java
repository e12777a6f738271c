/*
 * Toolbar holding one Tools-category action, the WSDL/SOAP analyser, which the constructor passes
 * to setToolbarActions.
 */
package ro.dalvetec.exml.toolbars;

import java.util.List;
import java.util.Vector;

import ro.dalvetec.exml.base.ToolbarBase;
import ro.dalvetec.exml.controllers.bars.BarComponent;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.TaggedAction;
import ro.dalvetec.ui.application.action.ToolbarAction;

public class WsdlToolbar extends ToolbarBase implements
		ToolbarProvider {
	public WsdlToolbar(
             final DitaMapEditorManager authorWorkspaceAccess) {
	    super(authorWorkspaceAccess);

		List<ToolbarAction> actions = new Vector<ToolbarAction>();
		actions.add(new TaggedAction("Tools",
                "WSDL_SOAP_analyser",
				Icons.getIcon("/images/WsdlShowDialog24.png"), true));
		setToolbarActions(actions);
	}

	@Override
	public BarComponent[] getBarComponents() {
		// Returns null instead of an array of bar components.
		return null;
	}

}
