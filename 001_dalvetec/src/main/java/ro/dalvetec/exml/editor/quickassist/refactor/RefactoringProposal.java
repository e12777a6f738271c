package ro.dalvetec.exml.editor.quickassist.refactor;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.quickassist.QuickAssistProposalGroup;
import ro.dalvetec.exml.editor.quickassist.base.BaseQuickAssistProposal;

/**
 * A quick assist proposal that runs an editor refactoring action. Its label and filter key come
 * from the action's translated tag.
 */
public class RefactoringProposal extends BaseQuickAssistProposal {

	/**
	 * Refactoring documentation.
	 */
	private final String documentation;
	
	/**
	 * The image shown in the quick assist dialog.
	 */
	private final ImageIcon image;
	
	/**
	 * The action performed on proposal applied
	 */
	private final EditorAction action;
	
	/**
	 * The parent group of this proposal
	 */
	private QuickAssistProposalGroup parentGroup = new QuickAssistProposalGroup(translator.getString("Refactor_selected_text"), null, false);

	/**
	 * Constructs a refactoring proposal.
	 * 
	 * @param action Refactoring action to be performed.
	 * @param image The image of the proposal.
	 * @param documentation The documentation of the proposal.
	 */
	public RefactoringProposal(EditorAction action, ImageIcon image, String documentation) {
		this.action = action;
		this.image = image;
		this.documentation = documentation;
	}
	

	@Override
	public void apply() {
		// The action runs with no event, so it must not depend on the event argument.
		action.actionPerformed(null);
	}

	@Override
	public int[] getSelection() {
		// Null means applying the proposal sets no selection of its own.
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
		// Always returns 1 whatever the argument, so no proposal ever compares as equal or as
		// smaller than another.
		return 1;
	}
	
	@Override
	public QuickAssistProposalGroup getParentGroup() {
		return parentGroup;
	}
	
	@Override
	public KeyStroke getAccelerator() {
		return action.getShortcut();
	}
}
