package ro.dalvetec.exml.editor.quickassist.component;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import ro.dalvetec.exml.editor.components.ResourceComponent;
import ro.dalvetec.exml.editor.finders.actions.ComponentAction;
import ro.dalvetec.exml.editor.quickassist.QuickAssistProposalGroup;
import ro.dalvetec.exml.editor.quickassist.base.BaseQuickAssistProposal;

/**
 * Execute the given tagged action.
 */
public class TaggedActionProposal extends BaseQuickAssistProposal {

	/**
	 * The documentation of this proposal.
	 */
	private final String documentation;
	
	/**
	 * The Resource Component.
	 */
	private final ResourceComponent component;
	
	/**
	 * The image of the proposal.
	 */
	private final ImageIcon image;
	
	/**
	 * The action.
	 */
	private final ComponentAction action;

	/**
	 * The parent group of this proposal.
	 */
	private final QuickAssistProposalGroup group;
	
	/**
	 * Constructs a Resource Component proposal.
	 * 
	 * @param action The action.
	 * @param component The resource component.
	 * @param image The image.
	 * @param documentation The documentation
	 * @param group The parent group.
	 */
	public TaggedActionProposal(ComponentAction action, ResourceComponent component, ImageIcon image, String documentation, QuickAssistProposalGroup group) {
		// The constructor parameters are not in the same order as the fields. The action comes
		// first in the parameter list.
		this.image = image;
		this.component = component;
		this.documentation = documentation;
		this.action = action;
		this.group = group;
	}

	@Override
	public void apply() {
		// Performs the action on the component.
		action.performOn(component, true);
	}

	@Override
	public int[] getSelection() {
		return null;
	}

	@Override
	public String getDocumentation() {
		return documentation;
	}

	@Override
	public String getRenderString() {
		// The tag is used both as a translation key here and as the proposal key below, so
		// renaming a tag affects both.
		return translator.getString(action.getTag());
	}	

	@Override
	protected String getProposalKey() {
		// Proposals built on different actions get different keys, even when they share a group.
		return action.getTag();
	}
	
	@Override
	public ImageIcon getImage() {
		return image;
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
	public QuickAssistProposalGroup getParentGroup() {
		return this.group;
	}

	@Override
	public KeyStroke getAccelerator() {
		return this.action.getShortcut();
	}
}
