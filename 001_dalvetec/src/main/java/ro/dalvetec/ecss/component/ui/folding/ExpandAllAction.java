/*
 * Always applicable folding action that asks the folding controller to expand all folds of the
 * component.
 */
package ro.dalvetec.ecss.component.ui.folding;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.FoldingController;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ui.Icons;

public class ExpandAllAction extends FoldingAction {

	public ExpandAllAction(AuthorComponent4 component) {
		super(component, "Expand_all", Icons
				.getIcon("/images/ExpandAll24.png"), Icons
				.getIcon("/images/ExpandAll16.png"), "Folding");
	}

	@Override
	void runFoldAction() {
		// Unlike the other folding actions, any node given through setNode is ignored here; the
		// base class still clears it afterwards.
		FoldingController.expandAll(component);
	}

	@Override
	protected boolean isApplicable(ContainerNode parent, ContentRange range) {
		return true;
	}

}
