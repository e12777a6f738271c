/*
 * Toolbar of three References-category actions, for component dependencies, searching references
 * and searching declarations. The constructor builds them in that order and passes them to
 * setToolbarActions.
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

/**
 * Create the XML references toolbar.
 */
public class ReferencesToolbar extends ToolbarBase implements
		ToolbarProvider {

	public ReferencesToolbar(
			final DitaMapEditorManager authorWorkspaceAccess) {
		super(authorWorkspaceAccess);
		List<ToolbarAction> actions = new Vector<ToolbarAction>();
		actions.add(new TaggedAction(
				"References",
				"Component_dependencies",
				Icons.getIcon("/images/ComponentDependencies24.png")));
		actions.add(new TaggedAction(
				"References",
				"Search_references",
				Icons.getIcon("/images/SearchReferences24.png")));
		actions.add(new TaggedAction(
				"References",
				"Search_declarations",
				Icons.getIcon("/images/SearchDeclarations24.png")));
		setToolbarActions(actions);
	}

	@Override
	public BarComponent[] getBarComponents() {
		// Returns null instead of an array of bar components.
		return null;
	}
}
