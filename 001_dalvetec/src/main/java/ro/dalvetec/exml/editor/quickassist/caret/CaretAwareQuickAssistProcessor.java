package ro.dalvetec.exml.editor.quickassist.caret;

import java.util.List;

import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.AuthorCaretListener;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistInvocationContext;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProcessor;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.editor.quickassist.QuickAssistManager;
import ro.dalvetec.exml.editor.quickassist.base.EditorInvocationContext;

/**
 * A {@link QuickAssistManager} which gets the context
 * by listening each caret movement.
 * <p>
 * The length of the current selection is also taken into account.
 * </p>
 */
public class CaretAwareQuickAssistProcessor extends QuickAssistManager {
	
	/**
	 * The editor access.
	 */
	private AuthorEditorAccess editorAccess;

	/**
	 * Editor listener for caret movement.
	 */
	private AuthorCaretListener caretListener = new AuthorCaretListener() {
		@Override
		public void caretMoved(AuthorCaretEvent caretEvent) {
			// Every caret move recomputes the proposals through caretChanged.
			CaretAwareQuickAssistProcessor.this.caretChanged();
		}
	};

	/**
	 * The current edited editor page.
	 */
	private EditorPage editorPage;
	
	/**
	 * Sole constructor.
	 * 
	 * @param editorAccess The editor access used to get document context 
	 * 		and install a listener on the document for caret movement events. 
	 * @param editorPage The current editor page. 
	 */
	public CaretAwareQuickAssistProcessor(
			AuthorEditorAccess editorAccess, 
			EditorPage editorPage) {
		this.editorAccess = editorAccess;
		this.editorPage = editorPage;
	}

	@Override
	public List<IQuickAssistProposal> getProposals() {
		// This repeats the offset logic in caretChanged, so the two must be kept in step.
		int caretOffset = this.editorAccess.getCaretOffset();
		
		// Use the start offset of the fully selected node, if any.
		AuthorNode select = editorAccess.getFullySelectedNode();
		if (select != null) {
			// When a whole node is selected, the offset is the node start rather than the caret.
			// For example, a node spanning 40 to 55 with the caret at 55 gives offset 40.
			caretOffset = select.getStartOffset();
		}

		int selectionStart = this.editorAccess.getSelectionStart();
		int selectionEnd = this.editorAccess.getSelectionEnd();
		int lenghSelected = 0;
		// An empty selection gives length 0. Otherwise, for example, start 10 and end 25 give 15.
		if(selectionStart != selectionEnd){
			//Compute the lenght selected.
			lenghSelected = selectionEnd - selectionStart;
		}
		return computeProposals(caretOffset, lenghSelected);
	}
	
	@Override
	public void addProcessor(IQuickAssistProcessor processor) {
		// Register a caret listener.
		super.addProcessor(processor);
		// The listener is attached only when the first processor is registered. Removing it first
		// ensures it can never be registered twice.
		if(this.processors.size() == 1){
			// First processor, so add the caret listener.
			this.editorAccess.removeAuthorCaretListener(this.caretListener);
			this.editorAccess.addAuthorCaretListener(this.caretListener);
		}
	}
	
	@Override
	public void removeProcessor(IQuickAssistProcessor processor) {
		// Unregister a caret listener.
		super.removeProcessor(processor);
		// The listener is detached once the last processor is gone, so no proposals are computed
		// while there are no processors.
		if(this.processors.size() == 0){
			this.editorAccess.removeAuthorCaretListener(this.caretListener);
		}
	}
	
	/**
	 * Updates the proposals for the current caret position and selection length.
	 */
	@Override
	public void caretChanged(){
		int caretOffset = this.editorAccess.getCaretOffset();
		
		// Use the start offset of the fully selected node, if any.
		AuthorNode select = editorAccess.getFullySelectedNode();
		if (select != null) {
			caretOffset = select.getStartOffset();
		}

		int selectionStart = this.editorAccess.getSelectionStart();
		int selectionEnd = this.editorAccess.getSelectionEnd();
		int lenghSelected = 0;
		if(selectionStart != selectionEnd){
			//Compute the lenght selected.
			lenghSelected = selectionEnd - selectionStart;
		}
		updateProposals(caretOffset, lenghSelected);
	}

	@Override
	protected IQuickAssistInvocationContext createInvocationContext(final int offset, final int selectedChars) {
		// Create an invocation context where the caret is the offset.
		return new EditorInvocationContext() {
			@Override
			public int getOffset() {
				return offset;
			}

			@Override
			public EditorPage getEditorPage() {
				return editorPage;
			}
		};
	}
}
