/*
 * A quick assist proposal that renames a resource component through a supplied rename action.
 * apply hands the stored component to that action, and the label and shortcut also come from it,
 * with a translated fallback label when the action is null.
 */
package ro.dalvetec.exml.editor.quickassist.component;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import ro.dalvetec.exml.editor.components.ResourceComponent;
import ro.dalvetec.exml.editor.finders.actions.RenameComponentAction;
import ro.dalvetec.exml.editor.quickassist.QuickAssistProposalGroup;
import ro.dalvetec.exml.editor.quickassist.base.BaseQuickAssistProposal;
import ro.dalvetec.ui.Icons;

public class RenameComponentProposal extends BaseQuickAssistProposal {

	/**
	 * The Resource Component.
	 */
	private final ResourceComponent component;
	
	/**
	 * The renamer.
	 */
	private final RenameComponentAction renameTarget;

	/**
	 * The parent group of this proposal.
	 */
	private final QuickAssistProposalGroup group;

	/**
	 * Constructs a Resource Component proposal.
	 * 
	 * @param component The resource component.
	 * @param renameTarget The renamer.
	 * @param group The parent group.
	 */
	public RenameComponentProposal(ResourceComponent component, RenameComponentAction renameTarget, QuickAssistProposalGroup group) {
		// Set once; the rename action is shared with the caller, not copied.
		this.component = component;
		this.renameTarget = renameTarget;
		this.group = group;
	}

	@Override
	public void apply() {
		// Requires a non-null renameTarget; a null one throws NullPointerException here.
		renameTarget.renameComponent(component);
	}

	@Override
	public int[] getSelection() {
		return null;
	}

	@Override
	public String getDocumentation() {
		return translator.getString("Quick_assist_rename_component_description");
	}

	@Override
	public String getRenderString() {
		// The action's own name wins; the translated "Rename_component" text is used only when
		// there is no action.
		return renameTarget != null? renameTarget.getName() : translator.getString("Rename_component");
	}
	
	@Override
	public ImageIcon getImage() {
		return Icons.getIcon("/images/RenameXSLResource16.png");
	}

	@Override
	public String getStringForFilter() {
		return getRenderString();
	}

	@Override
	public int getImportance() {
		return 2;
	}

	@Override
	public int getPresentPosition() {
		return 0;
	}

	@Override
	public int compareTo(Object o, boolean caseSensitive) {
		// Constant 1 regardless of the other object or the case flag.
		return 1;
	}
	
	@Override
	protected String getProposalKey() {
		return "Rename_component";
	}
	
	@Override
	public QuickAssistProposalGroup getParentGroup() {
		return this.group;
	}
	
	@Override
	public KeyStroke getAccelerator() {
		// No null check here, unlike getRenderString, so a null renameTarget throws
		// NullPointerException.
		return this.renameTarget.getShortcut();
	}
}
