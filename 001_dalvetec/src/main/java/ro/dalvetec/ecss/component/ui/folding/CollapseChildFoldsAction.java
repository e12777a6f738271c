/*
 * Always applicable folding action that passes the component and the stored fold node to the
 * folding controller's collapseChildFolds.
 */
package ro.dalvetec.ecss.component.ui.folding;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.FoldingController;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ui.Icons;

public class CollapseChildFoldsAction extends FoldingAction {

	/**
	 * CollapseChildFoldsAction constructor
	 */
	public CollapseChildFoldsAction(AuthorComponent4 component) {
		super(component, "Collapse_child_folds", Icons
				.getIcon("/images/CollapseChildFolds24.png"), Icons
				.getIcon("/images/CollapseChildFolds16.png"), "Folding");
	}

	@Override
	void runFoldAction() {
		// getNode is null unless setNode ran after the last menu build, since the base class
		// clears it there and after each run.
		FoldingController.collapseChildFolds(component, getNode());
	}

	@Override
	protected boolean isApplicable(ContainerNode parent, ContentRange range) {
		return true;
	}

}
