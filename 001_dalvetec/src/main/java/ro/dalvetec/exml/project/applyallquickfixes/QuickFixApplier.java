package ro.dalvetec.exml.project.applyallquickfixes;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.changes.EntryComparator;
import ro.dalvetec.exml.editor.xmleditor.ResolverCache;
import ro.dalvetec.exml.project.validation.DocumentLoadTask;
import ro.dalvetec.exml.project.validation.ErrorListener2;
import ro.dalvetec.exml.project.validation.ValidationAbortedException;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.exml.xmlrefactory.RefactoringScope;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.ui.application.SearchWorkerThread;

/**
 * Applies all default quick fixes.
 */
public class QuickFixApplier {
	/**
	 * Translator. 
	 */
	protected static final Translator messages = I18nSupport.getTranslator();
	
	/**
	 * Validation remains reponsibility of calling instance, but we allow it to connect typical events to
	 * UI operations in our code.
	 */
	private final ValidationCallback callback;
	/**
	 * Maps a file to its merge summary.
	 */
	private Map<String, ValidationResults> resultsByFile;
	/**
	 * Worker thread.
	 */
	private ApplyFixesWorker worker;
	/**
	 * Progress reporter.
	 */
	private ProgressTrackerInterface progress;
	/**
	 * If applying in interactive mode.
	 */
	private boolean interactive;

	/**
	 * Constructor.
	 * 
	 * @param callback The validation callback.
	 */
	public QuickFixApplier(ValidationCallback callback) {
		this.callback = callback;
	}

	/**
	 * Start validation.
	 * 
	 */
	public void validate(ResourceScope scope, RefactoringScope scopeType) {
		callback.startValidation(this, scope, scopeType);
	}

	/**
	 * Start the quick fixes process.
	 * 
	 * @param progress Progress reporter.
	 * @param interactive <code>true</code> if apply is interactive.
	 */
	public void start(ProgressTrackerInterface progress, boolean interactive) {
		// A run starts only when confirmSaveEditors returns false.
		if (!ApplyAllQuickFixes.confirmSaveEditors()) {
			// Only one worker at a time. doWork clears the field when it ends, even on failure.
			if (worker != null) {
				// Already validating
				return;
			}
			// A fresh sorted map per run, keyed by file. It is cleared again when the run ends.
			resultsByFile = new TreeMap<String, ValidationResults>();
			this.progress = progress;
			this.interactive = interactive;
			callback.onValidationStart();
			worker = new ApplyFixesWorker();
			worker.start();
		}
	}

	/**
	 * Validate with available validation engine.
	 * 
	 */
	private void validateAndApply() {
		boolean hasNoChange = false;
		boolean showResults = false;
		boolean hasResultsPanel = false;
		boolean success = true;
		String errorMsg = null;
		File tempDir = ApplyAllQuickFixes.createTempDirectory();
		// Without a temporary directory nothing is validated, and only showError is reported.
		if (tempDir != null) {
			Iterator<DocumentResource> iterator = callback.getScopePanel().getResources();
			List<URL> urls = new ArrayList<URL>();
			if (iterator != null) {
				while (iterator.hasNext()) {
					DocumentResource dr = iterator.next();
					URL u = URLUtil.convertToURL(dr.getSystemId());
					// Resources whose system ID does not convert to a URL are skipped.
					if (u != null) {
						urls.add(u);
					}
				}
			}
			try {
				StringBuilder sb = new StringBuilder(messages.getString("Gathering_resources"));
				sb.append("  ");
				sb.append(messages.getString("Validation")).append("...");
				progress.changeDetailsMessage(sb.toString());
				Map<String, List<IQuickFix>> mapOfQuickFixesByFiles = collectQuickFixes(urls.iterator(), progress);
				List<DocumentResource> fixedDocuments = mapOfQuickFixesByFiles == null ? null : ApplyAllQuickFixes.applyQuickFixesToDocuments(
						mapOfQuickFixesByFiles,
						tempDir,
						resultsByFile,
						progress);
				// Null means failure or abort, and an empty list means nothing needed fixing. Both
				// end the run without saving.
				if (fixedDocuments != null) {
					if (!fixedDocuments.isEmpty()) {
						if (interactive) {
							hasResultsPanel = true;
							callback.showResultsPanel(ApplyAllQuickFixes.buildSummaryPanel(resultsByFile));
							// create map of errors.
							Map<String, Integer> errorCountMap = new HashMap<String, Integer>();
							for (Iterator<Map.Entry<String, ValidationResults>> itr = resultsByFile.entrySet().iterator(); itr.hasNext();) {
								Map.Entry<String, ValidationResults> entry = itr.next();
								// Counts diff entries per file, not validation problems. A file
								// with 3 entries maps to 3, and files with none are left out.
								int errorsCount = entry.getValue().getDiffEntries().size();
								//do not add files without errors
								if (errorsCount != 0) {
									errorCountMap.put(entry.getKey(), errorsCount);
								}
							}
							// Show the error counts and re-enable the scope controls.
							callback.showErrorCounts(errorCountMap);
							callback.getScopePanel().enableControls();
							// Sort the documents to be fixed.
							Collections.sort(fixedDocuments, new EntryComparator());
							// Let the user filter the documents to be fixed.
							List<DocumentResource> result;
							result = callback.filterEntries(new ArrayList<DocumentResource>(fixedDocuments),
									ApplyAllQuickFixes.createMergeHandler(resultsByFile));
							// Exclude deselected entries from apply fixer.
							if (callback.isFiltered()) {
								// Keep only the documents that were fixed.
								List<DocumentResource> finalList = result != null ? result : fixedDocuments;
								for (Iterator<DocumentResource> docIterator = finalList.iterator(); docIterator.hasNext();) {
									DocumentResource file = docIterator.next();
									if (!fixedDocuments.contains(file)) {
										docIterator.remove();
									}
								}
								//apply
								List<DocumentResource> docs = new ArrayList<DocumentResource>(finalList);
								applyFixes(docs);
							} else {
								// Without a filter, confirming shows results and applies nothing;
								// otherwise the run counts as failed.
								if (callback.isConfirmed()) {
									showResults = true;
									hasNoChange = true;
								} else {
									success = false;
								}
							}
						} else {
							applyFixes(fixedDocuments);
						}
					} else {// empty map of files with quick fixes
						success = true;
						hasNoChange = true;
					}
				} else {
					success = false;
				}
			} finally {
				// Runs even if an exception escapes: UI callbacks first, then progress end, result
				// cleanup and temp directory removal. Results are cleared only after
				// reportProblems has read them.
				if (!success) {
					callback.onFinished(hasResultsPanel);
				} else {
					callback.onValidationEnd(hasNoChange, showResults, interactive);
					// No fixes were applied and no results are shown, so the collected problems
					// are reported directly.
					if (hasNoChange && !showResults) {// This is true if we had no quick fixes available
						ApplyAllQuickFixes.reportProblems(resultsByFile);
					}
				}
				progress.done();
				resultsByFile.clear();
				FileSystemUtil.deleteRecursivelly(tempDir);
			}
		} else {
			errorMsg = "Could not create a temporary working directory required for the operation"; //$NON-NLS-1$
			callback.showError(errorMsg);
		}
	}

	/**
	 * Apply fixes.
	 * 
	 * @param docs Documents that were confirmed for fix application.
	 */
	private void applyFixes(List<DocumentResource> docs) {
		ScopePanel panel = callback.getScopePanel();
		// Scope controls stay disabled while documents are saved and problems reported.
		panel.disableControls();
		progress.changeDetailsMessage(messages.getString("Updating") + "...");
		ApplyAllQuickFixes.saveDocuments(docs, resultsByFile, false);
		ApplyAllQuickFixes.reportProblems(resultsByFile);
		panel.enableControls();
	}

	/**
	 * Collect quick fixes using validation with messages suppressed.
	 * 
	 * @param urls Document to check for quick fixes.
	 * @param progress Progress dialog.
	 * @return The collected fixes mapped by document, or <code>null</code> if validation was aborted.
	 */
	protected Map<String, List<IQuickFix>> collectQuickFixes(Iterator<URL> urls, final ProgressTrackerInterface progress) {
		// Only ValidationProblemDPI entries are kept; other reported problems are ignored.
		final List<ValidationProblemDPI> errors = new ArrayList<ValidationProblemDPI>();
		try {
			DocumentLoadTask task = new DocumentLoadTask(null, false) {

				@Override
				protected ProgressTrackerInterface createProgressTracker() {
					// Validation progress goes to the caller's tracker rather than a tracker the
					// task creates.
					return progress;
				}
			};
			task.validateFiles(urls, true, new ErrorListener2() {

				@Override
				public void errorsOccured(DocumentPositionedInfo[] err) {
					for (int cursor = 0; cursor < err.length; cursor++) {
						DocumentPositionedInfo info = err[cursor];
						if (info instanceof ValidationProblemDPI) {
							errors.add((ValidationProblemDPI) info);
						}
					}
				}

				@Override
				public void errorOccured(DocumentPositionedInfo error) {
					if (error instanceof ValidationProblemDPI) {
						errors.add((ValidationProblemDPI) error);
					}
				}

				@Override
				public void cleanErrors() {
				}
			}, new ResolverCache(50));

		} catch (ValidationAbortedException ignored) {
			// Aborted by user.
			return null;
		}

		return ApplyAllQuickFixes.groupProblemsBySystemId(errors);
	}

	/**
	 * Change the progress tracker to be used.
	 * @param progress The progress tracker.
	 */
	protected void setProgress(ProgressTrackerInterface progress) {
		this.progress = progress;
	}

	/**
	 * Apply all quick fixes worker.
	 */
	private class ApplyFixesWorker extends SearchWorkerThread {

		/**
		 * Constructor
		 */
		ApplyFixesWorker() {
			super("Apply_all_default_quick_fix_proposals");
		}

		/**
		 * @see ro.dalvetec.ui.application.SearchWorkerThread#doWork()
		 */
		@Override
		protected void doWork() {
			try {
				// Saving first is required: the working sets scope is rebuilt from the persisted
				// selection during validation.
				callback.getScopePanel().saveState();
				validateAndApply();
			} finally {
				// Cleared in finally so a later start is accepted even after a failed run.
				worker = null;
			}
		}
	}
}
