package ro.dalvetec.exml.project.applyallquickfixes;

import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import ro.dalvetec.exml.editor.changes.MergeCallback;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.exml.xmlrefactory.RefactoringScope;

/**
 * Callback for actions during validation/apply-quick-fixes operation..
 */
public interface ValidationCallback {
	/**
	 * Invoked when validation is started (actual work on validation/quick-fix application is going to begin).
	 * 
	 * @param applier The quick fix applier.
	 * @param mode The selected scope type.
	 * @param scope The validation scope definition.
	 */
	void startValidation(QuickFixApplier applier, ResourceScope mode, RefactoringScope scope);

	/**
	 * Invoked when the UI must be updated to reflect the fact that the validation/apply quick operation has started.
	 */
	void onValidationStart();

	/**
	 * Invoked when the UI must be updated to reflect the fact that the validation/apply quick operation has finished.
	 * 
	 * @param nothingToApply true if other events (QuickFixesApplied) will not follow; this is the case
	 *   when there is no quick fix that can be applied and the operation will stop (typically meaning
	 *   all files are okay).
	 * @param hasResults true if results panel will be displayed.
	 * @param interactive true for interactive apply
	 */
	void onValidationEnd(boolean nothingToApply, boolean hasResults, boolean interactive);

	/**
	 * Invoked when the validation/apply quick operation has successfully finished.
	 * 
	 * @param scopePanelEnabled true if scope panel remains enabled.
	 */
	void onFinished(boolean scopePanelEnabled);

	/**
	 * Invoked when an error occurs while validating or applying fixes.
	 * 
	 * @param error The error message..
	 */
	void showError(String error);

	/**
	 * Get the scope panel.
	 * @return The scope panel.
	 */
	ScopePanel getScopePanel();

	/**
	 * Filters the quick fixes applied file list using the set pattern.
	 *
	 * @param quickFixes List of quick fixes.
	 * @param m Merge callback.
	 *
	 * @return the files matching the pattern if the filter is selected.
	 */
	List<DocumentResource> filterEntries(List<DocumentResource> quickFixes, MergeCallback m);

	/**
	 * Show the apply results panel.
	 * 
	 * @param summaryPanel The summary panel.
	 */
	void showResultsPanel(JPanel summaryPanel);

	/**
	 * Show the error counts in a tips message bubble, positioned relatively to the tips button.
	 * 
	 * @param errorCountMap Map of files and corresponding counts of errors (only non-zero)
	 */
	void showErrorCounts(Map<String, Integer> errorCountMap);

	/**
	 * @return true if created filter from apply all quick fixes.
	 */
	boolean isFiltered();

	/**
	 * @return true if user pressed Ok with no selection.
	 */
	boolean isConfirmed();
}
