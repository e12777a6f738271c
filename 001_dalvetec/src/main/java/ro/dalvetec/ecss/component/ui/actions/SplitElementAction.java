/*
 * Markup action that splits an element through the component: the applicability test and the
 * action call splitElement with the same first and third arguments, the test passing true as the
 * second and the action false.
 */
package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.ui.actions.ComponentAction;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ui.Icons;

public class SplitElementAction extends ComponentAction {

	/**
	 * ctor
	 * 
	 * @param component
	 *          a reference to the AuthorComponent on which the action will be
	 *          performed.
	 */
	public SplitElementAction(AuthorComponent4 component) {
		super(component, "Split_element", Icons.getIcon("/images/SplitElement24.png"), 
				Icons.getIcon("/images/SplitElement16.png"), "Markup");
	}

	@Override
	protected boolean isApplicable(ContainerNode parent, ContentRange range) {
		boolean result = false;
		// Needs an editable range inside an element and a loaded document.
		if (range.isEditable()	&& range.isInElement() && component.getController().getDocumentNode() != null) {
			// With a selection the result stays false.
			if (!component.hasSelection()) {
				result = component.splitElement(1, true, true);
			}
		}
		return result;
	}

	@Override
	protected void performComponentAction(ActionEvent e) {
		component.splitElement(1, false, true);
	}

}
