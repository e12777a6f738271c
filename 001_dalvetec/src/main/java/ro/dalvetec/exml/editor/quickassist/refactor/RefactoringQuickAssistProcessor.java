/*
 * Offers the XSLT refactoring actions of an editor page as quick assist proposals. The constructor
 * looks up six actions by name in the page's "Refactoring" category and keeps each in a typed
 * field and in one shared list. canAssist refreshes every action's enabled state, and
 * computeQuickAssistProposals then wraps each enabled action in a RefactoringProposal with its own
 * icon and translated description. computeQuickAssistProposals only reads isEnabled without
 * refreshing it, so its result reflects the states set by the latest canAssist call.
 */
package ro.dalvetec.exml.editor.quickassist.refactor;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistInvocationContext;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProcessor;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.editor.xslt.refactoring.actions.ExtractGlobalParamAction;
import ro.dalvetec.exml.editor.xslt.refactoring.actions.ExtractGlobalVariableAction;
import ro.dalvetec.exml.editor.xslt.refactoring.actions.ExtractLocalVariableAction;
import ro.dalvetec.exml.editor.xslt.refactoring.actions.ExtractTemplateAction;
import ro.dalvetec.exml.editor.xslt.refactoring.actions.ExtractTemplateParamAction;
import ro.dalvetec.exml.editor.xslt.refactoring.actions.MoveToStylesheetAction;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;

/**
 * Quick assist refactoring processor.<br>
 */
public class RefactoringQuickAssistProcessor implements IQuickAssistProcessor {
	/**
	 * Translator for messages.
	 */
	protected static final Translator translator = I18nSupport.getTranslator();
	
	/**
	 * Process actions
	 */
	private ExtractTemplateAction extractTemplateAction;
	/**
	 * Each typed field holds the page's action cast to its concrete type; when the lookup returns
	 * null the field is null, which the checks in computeQuickAssistProposals allow for.
	 */
	private MoveToStylesheetAction moveToStylesheetAction;
	private ExtractLocalVariableAction extractLocalVariableAction;
	private ExtractGlobalVariableAction extractGlobalVariableAction;
	private ExtractTemplateParamAction extractTemplateParamAction;
	private ExtractGlobalParamAction extractGlobalParamAction; 
	
	/**
	 * List with actions
	 */
	private final List<EditorAction> actions = new ArrayList<EditorAction>();
	
	/**
	 * Editor page
	 */
	private final EditorPage editorPage;

	/**
	 * Constructor
	 * @param editorPage Editor Page
	 */
	public RefactoringQuickAssistProcessor(EditorPage editorPage) {
		// editorPage must be assigned before loadActions, since every lookup goes through it.
		this.editorPage = editorPage;
		loadActions();
	}
	
	/**
	 * Each call appends all six actions to the list again, so a second call leaves duplicates in
	 * the list while the fields are simply overwritten; an action of another type under one of
	 * these names throws ClassCastException at its cast.
	 */
	public void loadActions(){
		extractTemplateAction = (ExtractTemplateAction)editorPage.getAction("Refactoring", "Extract_template");
		actions.add(extractTemplateAction);
		moveToStylesheetAction = (MoveToStylesheetAction)editorPage.getAction("Refactoring", "Move_to_another_stylesheet");
		actions.add(moveToStylesheetAction);
		extractLocalVariableAction = (ExtractLocalVariableAction)editorPage.getAction("Refactoring", "Extract_local_variable");
		actions.add(extractLocalVariableAction);
		extractGlobalVariableAction = (ExtractGlobalVariableAction)editorPage.getAction("Refactoring", "Extract_global_variable");
		actions.add(extractGlobalVariableAction);
		extractTemplateParamAction = (ExtractTemplateParamAction)editorPage.getAction("Refactoring", "Extract_template_parameter");
		actions.add(extractTemplateParamAction);
		extractGlobalParamAction = (ExtractGlobalParamAction)editorPage.getAction("Refactoring", "Extract_global_parameter");
		actions.add(extractGlobalParamAction);
	}
	
	@Override
	public boolean canAssist(IQuickAssistInvocationContext context) {
		// The loop does not stop at the first enabled action, so every action's state is refreshed
		// for the later proposal computation.
		boolean enabled = false;
		for (EditorAction tempAction : actions) {
			tempAction.updateEnabledState();
			if(tempAction.isEnabled()){
				enabled = true;
			}
		}
		return enabled;
	}

	@Override
	public IQuickAssistProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext context) {
		List<IQuickAssistProposal> list = new ArrayList<IQuickAssistProposal>();
		
		// Each proposal is added only when its action exists and is enabled; the checks run in a
		// fixed order, which is also the order of the returned proposals.
		if (extractTemplateAction != null && extractTemplateAction.isEnabled()) {
			list.add(new RefactoringProposal(
							extractTemplateAction, 
							Icons.getIcon("/images/CreateTemplate16.png"), 
							translator.getString("Extract_template_description")));
		}
		
		if (moveToStylesheetAction != null && moveToStylesheetAction.isEnabled()) {
			list.add(new RefactoringProposal(
							moveToStylesheetAction, 
							Icons.getIcon("/images/CreateStylesheet16.png"),
							translator.getString("Move_to_another_stylesheet_description")));
		}
		
		if (extractLocalVariableAction != null && extractLocalVariableAction.isEnabled()) {
			list.add(new RefactoringProposal(
							extractLocalVariableAction, 
							Icons.getIcon("/images/XSLLocalVariable16.png"),
							translator.getString("Extract_local_variable_description")));
		}
		
		if (extractGlobalVariableAction != null && extractGlobalVariableAction.isEnabled()) {
			list.add(new RefactoringProposal(
							extractGlobalVariableAction, 
							Icons.getIcon("/images/XSLVariable16.png"),
							translator.getString("Extract_global_variable_description")));
		}
		
		if (extractTemplateParamAction != null && extractTemplateParamAction.isEnabled()) {
			list.add(new RefactoringProposal(
							extractTemplateParamAction, 
							Icons.getIcon("/images/XSLLocalParam16.png"), 
							translator.getString("Extract_template_parameter_description")));
		}
		
		if (extractGlobalParamAction != null && extractGlobalParamAction.isEnabled()) {
			list.add(new RefactoringProposal(
							extractGlobalParamAction, 
							Icons.getIcon("/images/XSLParam16.png"), 
							translator.getString("Extract_global_parameter_description")));
		}
		
		// When no action is enabled the result is null rather than an empty array, so callers must
		// handle null.
		return list.isEmpty() ? null : list.toArray(new IQuickAssistProposal[0]);
	}

	@Override
	public short getPriority() {
		// A fixed priority of 1 for every invocation context.
		return 1;
	}
}
