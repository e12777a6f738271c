/*
 * Always applicable folding action that passes the component and the fold node kept by the base
 * class to the folding controller's collapseOtherFolds.
 */
package ro.dalvetec.ecss.component.ui.folding;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.FoldingController;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ui.Icons;

public class CollapseOtherFoldsAction extends FoldingAction {

	public CollapseOtherFoldsAction(AuthorComponent4 component) {
		super(component, "Collapse_other_folds", Icons
				.getIcon("/images/CloseOtherFolds24.png"), Icons
				.getIcon("/images/CloseOtherFolds16.png"), "Folding");
	}

	@Override
	void runFoldAction() {
		// The node comes from setNode and is cleared by the base class after this run returns.
		FoldingController.collapseOtherFolds(component, getNode());
	}

	@Override
	protected boolean isApplicable(ContainerNode parent, ContentRange range) {
		return true;
	}

}
