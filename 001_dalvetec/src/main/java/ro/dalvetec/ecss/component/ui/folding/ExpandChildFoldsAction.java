/*
 * Always applicable folding action that passes the component and the stored fold node to the
 * folding controller's expandChildFolds.
 */
package ro.dalvetec.ecss.component.ui.folding;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.FoldingController;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ui.Icons;

public class ExpandChildFoldsAction extends FoldingAction {

	public ExpandChildFoldsAction(AuthorComponent4 component) {
		super(component, "Expand_child_folds", Icons
				.getIcon("/images/ExpandChildFolds24.png"), Icons
				.getIcon("/images/ExpandChildFolds16.png"), "Folding");
	}

	@Override
	void runFoldAction() {
		// When no node was set since the last menu build or run, null is passed on.
		FoldingController.expandChildFolds(component, getNode());
	}

	@Override
	protected boolean isApplicable(ContainerNode parent, ContentRange range) {
		return true;
	}

}
