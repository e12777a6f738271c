package ro.dalvetec.exml.editor.quickassist.component;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import ro.dalvetec.exml.editor.components.ResourceComponent;
import ro.dalvetec.exml.editor.finders.actions.RenameComponentInAction;
import ro.dalvetec.exml.editor.quickassist.QuickAssistProposalGroup;
import ro.dalvetec.exml.editor.quickassist.base.BaseQuickAssistProposal;
import ro.dalvetec.ui.Icons;

/**
 * A proposal that renames a resource component within a chosen scope. The contextName text is
 * shown in its documentation.
 */
public class RenameComponentInProposal extends BaseQuickAssistProposal {

	/**
	 * The Resource Component.
	 */
	private final ResourceComponent component;
	
	/**
	 * The rename action.
	 */
	private final RenameComponentInAction finder;

	/**
	 * The parent group of this proposal.
	 */
	private final QuickAssistProposalGroup group;

	/**
	 * A description to be displayed into the documentation of the proposal.
	 */
	private final String contextName;

	/**
	 * Constructs a Resource Component proposal.
	 * 
	 * @param component The resource component.
	 * @param finder The rename action.
	 * @param group The parent group.
	 * @param contextName The description appended to the documentation.
	 */
	public RenameComponentInProposal(
			ResourceComponent component, 
			RenameComponentInAction finder, 
			QuickAssistProposalGroup group, 
			String contextName) {
		this.component = component;
		this.finder = finder;
		this.group = group;
		this.contextName = contextName;
	}

	@Override
	public void apply() {
		// The second argument is always true when the rename is started from quick assist.
		finder.execute(component, true);
	}

	@Override
	public int[] getSelection() {
		return null;
	}

	@Override
	public String getDocumentation() {
		// The context name is appended after a single space. A null contextName appears as the
		// text "null".
		return translator.getString("Quick_assist_rename_component_in_description") + " " + contextName;
	}

	@Override
	public String getRenderString() {
		// The action name is preferred. The translated label with an ellipsis is used only when
		// finder is null.
		return finder != null ? finder.getName() : translator.getString("Rename_component_in") + "...";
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
		// Always returns 1, so these proposals never compare as equal to any other proposal.
		return 1;
	}
	
	@Override
	protected String getProposalKey() {
		// A fixed key, kept separate from "Rename_component" so the two proposals stay distinct.
		return "Rename_component_in";
	}
	
	@Override
	public QuickAssistProposalGroup getParentGroup() {
		return this.group;
	}
	
	@Override
	public KeyStroke getAccelerator() {
		// Unlike getRenderString, this does not check for null, so a null finder throws here.
		return this.finder.getShortcut();
	}
	
}
