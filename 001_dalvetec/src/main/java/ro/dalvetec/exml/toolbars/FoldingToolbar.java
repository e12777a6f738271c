/*
 * Toolbar of five Folding-category actions: toggle fold, collapse other folds, collapse child
 * folds, expand child folds and expand all. The constructor creates them in that list order, each
 * with its own icon, and passes the list to setToolbarActions.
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
 * Folding actions toolbar.
 */
public class FoldingToolbar extends ToolbarBase implements
		ToolbarProvider {

	public FoldingToolbar(final DitaMapEditorManager authorWorkspaceAccess) {
		super(authorWorkspaceAccess);

		List<ToolbarAction> actions = new Vector<ToolbarAction>();

		actions.add(new TaggedAction(
				"Folding",
				"Toggle_fold",
				Icons.getIcon("/images/ToggleFold24.png")));
		actions.add(new TaggedAction(
				"Folding",
				"Collapse_other_folds",
				Icons.getIcon("/images/CloseOtherFolds24.png")));
		actions.add(new TaggedAction(
				"Folding",
				"Collapse_child_folds",
				Icons.getIcon("/images/CollapseChildFolds24.png")));
		actions.add(new TaggedAction(
				"Folding",
				"Expand_child_folds",
				Icons.getIcon("/images/ExpandChildFolds24.png")));
		actions.add(new TaggedAction(
				"Folding",
				"Expand_all",
				Icons.getIcon("/images/ExpandAll24.png")));
		setToolbarActions(actions);
	}

	@Override
	public BarComponent[] getBarComponents() {
		// Returns null instead of an array of bar components.
		return null;
	}
}
