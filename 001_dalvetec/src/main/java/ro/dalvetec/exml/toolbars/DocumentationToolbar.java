/*
 * Toolbar holding a single Generate_documentation action from the Tools category, which the
 * constructor passes to the base class through setToolbarActions.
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

public class DocumentationToolbar extends ToolbarBase implements
		ToolbarProvider {

	public DocumentationToolbar(
			final DitaMapEditorManager authorWorkspaceAccess) {
		super(authorWorkspaceAccess);
		List<ToolbarAction> actions = new Vector<ToolbarAction>();
		ToolbarAction generateDocAction = new TaggedAction("Tools", "Generate_documentation",
		        Icons.getIcon("/images/SchemaDocumentation24.png"), true);
		actions.add(generateDocAction);

		setToolbarActions(actions);
	}

	@Override
	public BarComponent[] getBarComponents() {
		// Returns null instead of an array of bar components.
		return null;
	}
}
