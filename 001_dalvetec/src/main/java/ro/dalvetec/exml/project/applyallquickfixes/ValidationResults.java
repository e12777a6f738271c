package ro.dalvetec.exml.project.applyallquickfixes;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.quickfix.DefaultQuickFixesExecutor;

/**
 * Acumulates information about applied/failed quick fixes for a file.
 * 
 */
public class ValidationResults {
	/**
	 * Final status message.
	 */
	private String message = null;
	/**
	 * True if file content has been changed successfully.
	 */
	private boolean changed = false;
	/**
	 * List of merge descriptions.
	 */
	private final List<DiffEntry> diffEntries = new ArrayList<DiffEntry>();
	/**
	 * Lists of errors corresponding to applied fixes.
	 */
	private final List<DefaultQuickFixesExecutor.QuickFixException> appliedFixes = new ArrayList<DefaultQuickFixesExecutor.QuickFixException>();
	/**
	 * Lists of errors corresponding to failed fixes.
	 */
	private final List<DefaultQuickFixesExecutor.QuickFixException> failedFixes = new ArrayList<DefaultQuickFixesExecutor.QuickFixException>();  
	
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * @return the changed
	 */
	public boolean isChanged() {
		return changed;
	}
	
	/**
	 * @return the diffEntries
	 */
	public List<DiffEntry> getDiffEntries() {
		// Returns a copy, so callers cannot add to or remove from the accumulated entries. The
		// same holds for the applied and failed fix getters.
		return new ArrayList<DiffEntry>(diffEntries);
	}
	
	/**
	 * @return the appliedFixes
	 */
	public List<DefaultQuickFixesExecutor.QuickFixException> getAppliedFixes() {
		return new ArrayList<DefaultQuickFixesExecutor.QuickFixException>(appliedFixes);
	}
	
	/**
	 * @return the failedFixes
	 */
	public List<DefaultQuickFixesExecutor.QuickFixException> getFailedFixes() {
		return new ArrayList<DefaultQuickFixesExecutor.QuickFixException>(failedFixes);
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param changed the changed to set
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * @param diffEntries the diffEntries to add
	 */
	public void addDiffEntries(List<DiffEntry> diffEntries) {
		// Appends rather than replaces. Adding the same list twice stores its entries twice, and a
		// null list throws NullPointerException.
		this.diffEntries.addAll(diffEntries);
	}

	/**
	 * @param appliedFixes the appliedFixes to add
	 */
	public void addAppliedFixes(List<DefaultQuickFixesExecutor.QuickFixException> appliedFixes) {
		this.appliedFixes.addAll(appliedFixes);
	}

	/**
	 * @param failedFix the failedFix to add
	 */
	public void addFailedFix(DefaultQuickFixesExecutor.QuickFixException failedFix) {
		// Appends a single failure. Unlike the list adders, a null element is accepted and kept.
		this.failedFixes.add(failedFix);
	}
}
