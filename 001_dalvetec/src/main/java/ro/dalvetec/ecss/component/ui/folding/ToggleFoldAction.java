/*
 * Folding action that toggles the fold found at an offset; applicable in every context.
 */
package ro.dalvetec.ecss.component.ui.folding;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.FoldingController;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ui.Icons;

public class ToggleFoldAction extends FoldingAction {

	public ToggleFoldAction(AuthorComponent4 component) {
		super(component, "Toggle_fold", Icons
				.getIcon("/images/ToggleFold24.png"), Icons
				.getIcon("/images/ToggleFold16.png"), "Folding");
	}

	@Override
	void runFoldAction() {
		// A stored node is probed one past its start, so a node starting at 40 is looked up at 41;
		// otherwise the caret offset is used.
		FoldingController.toggleFold(component, FoldingController.getFoldAtOffset(component, getNode() != null ? 
				getNode().getStartOffset() + 1 : 
				component.getCaretOffset()));
	}

	@Override
	protected boolean isApplicable(ContainerNode parent, ContentRange range) {
		return true;
	}

}
