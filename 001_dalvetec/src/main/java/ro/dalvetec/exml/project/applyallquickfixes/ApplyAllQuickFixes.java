package ro.dalvetec.exml.project.applyallquickfixes;

import java.awt.FlowLayout;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.merge.ThreeWayMerger;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.IEditor;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.changes.MergeCallback;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.exml.xmlrefactory.ui.RefactoringChangeTracker;
import ro.dalvetec.find.ScenarioException;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.quickfix.DefaultQuickFixesExecutor;
import ro.dalvetec.quickfix.DefaultQuickFixesExecutor.QuickFixException;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixes;
import ro.dalvetec.ui.InlineHelpButton;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.util.EditorRefresher;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Utility class for applying all quick fixes proposed by the analyzer
 * for multiple resources.
 */
public class ApplyAllQuickFixes {

	/**
	 * Logger for logging.
	 */
	private final static Logger logger = LoggerFactory.getLogger(ApplyAllQuickFixes.class.getName());
	
	/**
	 * The translator.
	 */
	protected final static Translator messages = I18nSupport.getTranslator();
	
	/**
	 * Prevent instantiation.
	 */
	private ApplyAllQuickFixes() {}

	/**
	 * Applies the default quick fix proposals on documents specified in the URL to quick fixes map and 
	 * writes the results of the modified document into temporary files.
	 * 
	 * @param urlToFirstQuickFixMap Map with the URLs to quick fixes proposed to those documents.
	 * @param parentDir Parent directory for the temporary files.
	 * @param resultsMap Results map to be updated based on documents status.
	 * @param pti Progress tracker interface.
	 * @return The list of documents that were modified by the detection of fixable errors.
	 */
	public static List<DocumentResource> applyQuickFixesToDocuments(
			Map<String, List<IQuickFix>> urlToFirstQuickFixMap, 
			File parentDir, 
			Map<String, ValidationResults> resultsMap, 
			ProgressTrackerInterface pti) {
		
		// Insertion order follows the map's iteration order, so the returned list lists documents
		// in the order they were processed.
		Set<DocumentResource> results = new LinkedHashSet<>();
		int iFile = 0;
		// Clear the XPath expression ignored by the diff.
		Options.getInstance().setStringProperty("diff.ignore.xpath.expression", null);
		DiffOptions diffOptions = new DiffOptions();

		// Next examine all reported problems
		Collection<Entry<String, List<IQuickFix>>> entrySet = urlToFirstQuickFixMap.entrySet();
		for (Entry<String, List<IQuickFix>> entry : entrySet) {
			String systemID = entry.getKey();

			// Show the resource currently being analyzed
			pti.changeDetailsMessage(messages.getString("Analyzing_resource") + ": " + URLUtil.getDescription(systemID));

			// Start processing a document.
			DefaultQuickFixesExecutor executor = null;
			ValidationResults results2 = null;
			URL url = null;
			try {
				// The result holder is created before the executor, so a failing executor
				// constructor still has somewhere to record its error.
				url = URLUtil.convertToURL(systemID);
				results2 = new ValidationResults();
				executor = new DefaultQuickFixesExecutor(url);
			} catch (QuickFixException e3) {
				results2.addFailedFix(e3);
			}
			
			// Documents whose executor could not be created are skipped and get no entry in
			// resultsMap.
			if (executor == null) {
				continue;
			}
			
			SyntaxDocumentBase realDoc2Modify = executor.applyDefaultQuickFixesAndGetFixedDoc(entry.getValue(), pti, false);

			if (realDoc2Modify != null) {
				// The counter advances for every fixed document, so the first gives "fd-1.xml" and
				// the third "fd-3.xml" when the source extension is "xml".
				String docCopy = parentDir.getAbsolutePath() + "/fd-" + (++iFile) + "."
						+ URLUtil.getExtension(systemID);
				File docCopyFile = new File(docCopy);
				boolean docCopyCreated = false;
				try {
					docCopyCreated = docCopyFile.createNewFile();
				} catch (IOException e) {
					QuickFixException exception = new QuickFixException(
							messages.getString("Could_not_create_document_copy"), QuickFixException.ErrorCode.QF_EXECUTION, 3);
					results2.addFailedFix(exception);
					logger.debug(e.getMessage(), e);
				}
				if (docCopyCreated) {

					// The message holds the temporary copy's path; createMergeHandler and
					// writeDocument read it back through getMessage.
					results2.setMessage(docCopy);

					// Record the fixes applied by the executor.
					List<QuickFixException> errorHandler = executor.getErrorHandler().getErrors();
					results2.addAppliedFixes(errorHandler);
					// The executor's error handler collects the fixes it applied, so a non-empty
					// list means the document was modified.
					boolean docNeedsModif = !errorHandler.isEmpty();

					List<DiffEntry> diffEntries = null;
					String contentType = MimeTypeUtil.getContentType(systemID);

					// Getting diffEntries between the original doc and the quick fixed one
					DocumentResource dr = null;
					try {
						dr = ApplicationContext.getInstance().getDocumentResourceFactory().createResource(systemID,
								contentType, false, false, false, true);
					} catch (IOException e) {
						logger.debug(e.getMessage(), e);
					}
					try {
						diffEntries = dr == null ? null : ThreeWayMerger.diffDocuments(dr.getDocument(), realDoc2Modify, dr.getDocument(),
								contentType, contentType, diffOptions);
					} catch (IOException | BadLocationException e) {
						logger.debug(e.getMessage(), e);
					}

					// If there's no diff entries, we have a problem
					if (diffEntries != null && !diffEntries.isEmpty()) {
						results2.addDiffEntries(diffEntries);

						// Write to the File
						try (InputStreamReader reader = EncodingDetector.getInstance().createReader(url.openStream(), systemID,
								ApplicationContext.getInstance().getEncodingChooser(),
								EncodingDetector.getInstance().getJavaEncodingFromContentType(MimeTypeUtil.getContentType(systemID)),
								new ArrayList<>(4));
								BufferedWriter bw2 = new BufferedWriter(
										new OutputStreamWriter(Files.newOutputStream(new File(docCopy).toPath()), reader.getEncoding()))) {
							bw2.write(realDoc2Modify.getText(0, realDoc2Modify.getLength()));
							// A resource is returned only after its fixed copy has been fully
							// written.
							results.add(dr);
						} catch (BadLocationException | IOException e) {
							QuickFixException exception = new QuickFixException(
									messages.getString("Could_not_create_document_copy"), QuickFixException.ErrorCode.QF_EXECUTION, 3);
							results2.addFailedFix(exception);
							logger.debug(e.getMessage(), e);
							// A failed write clears the changed flag so this document is not
							// treated as modified.
							docNeedsModif = false;
						}
					} else {
						QuickFixException exception = new QuickFixException(
								messages.getString("Quick_fixes_could_not_be_applied_document_became_unparsable"), QuickFixException.ErrorCode.QF_EXECUTION, 2);
						results2.addFailedFix(exception);
					}
					results2.setChanged(docNeedsModif);
					// Only documents whose temporary copy file was created get an entry here.
					resultsMap.put(systemID, results2);
				}
			}
			
			// Cancelling discards all progress; callers get null, not a partial or empty list.
			if (pti.isCanceled()) {
				results = null;
				break;
			}
			
		}

		return results == null ? null : new ArrayList<DocumentResource>(results);
	}
	
	/**
	 * Groups the non-fixable and fixable problems by their system ID.
	 * Those problems will then be used as the problems for its respective
	 * resources.
	 * @param problems All non-fixable and fixable problems for a resource scope.
	 * @return A map from each system ID to the quick fixes selected for its problems.
	 */
	public static Map<String, List<IQuickFix>> groupProblemsBySystemId(List<ValidationProblemDPI> problems) {
		// Problems are grouped by contiguous runs of equal system ID, so problems for one resource
		// must be adjacent. For IDs A, A, B, A the map ends with A mapped to the fixes of the last
		// A only.
		Map<String, List<IQuickFix>> res = new HashMap<>();
		if (!problems.isEmpty()) {
			String systemId = problems.get(0).getSystemID();
			List<ValidationProblemDPI> qualifiedProbs = new ArrayList<>();
			// Orders problems by line, then column, before fixes are selected.
			Comparator<ValidationProblemDPI> comparator = new Comparator<ValidationProblemDPI>() {
			    @Override
			    public int compare(ValidationProblemDPI obj1, ValidationProblemDPI obj2) {
			    	return obj1.getLine() == obj2.getLine() ? 
			    			obj1.getColumn() - obj2.getColumn() : 
			    				obj1.getLine() - obj2.getLine();
			    }
			};
			for (ValidationProblemDPI problem : problems) {
				String systemId2 = problem.getSystemID();
				if (systemId2.equals(systemId)) {
					qualifiedProbs.add(problem);
				} else {
					Collections.sort(qualifiedProbs, comparator);
					res.put(systemId, QuickFixes.selectFixes(qualifiedProbs));
					qualifiedProbs.clear();
					qualifiedProbs.add(problem);
					systemId = systemId2;
				}
			}
			Collections.sort(qualifiedProbs, comparator);
			res.put(systemId, QuickFixes.selectFixes(qualifiedProbs));
		}
		return res;
	}
	
	/**
	 * Creates a merge handler that will obtain the Diff entries for every resource that
	 * had quick fixes applied during the validation phase.
	 * @param resultsMap Results of the applied fixes on the resources in the scope.
	 * @return The merge handler.
	 */
	public static MergeCallback createMergeHandler(Map<String, ValidationResults> resultsMap) {
		// The handler applies the precomputed copy automatically; it never recomputes the diff.
		return new MergeCallback() {
			
			@Override
			public boolean isAutoApply() {
				return true;
			}
			
			@Override
			public List<DiffEntry> merge(DocumentResource source, Document target, Document fixedDoc)
					throws DiffException {
				String systemId = source.getSystemId();
				try {
					// The source's system ID must have an entry in resultsMap; its message is the
					// path of the fixed temporary copy, which is loaded and merged into the target
					// document.
					DocumentResource dr = ApplicationContext.getInstance().getDocumentResourceFactory().createResource(URLUtil.correct(new File(resultsMap.get(systemId).getMessage())).toString(), MimeTypeUtil.getContentType(URLUtil.convertToURL(systemId)), false, false, false, true); 
					((SyntaxDocumentBase)fixedDoc).merge(dr.getDocument().getText(0, dr.getDocument().getLength()));
				} catch (IOException | BadLocationException e) {
					logger.debug(e.getMessage(), e);
				}
				// Returns the diff entries computed in applyQuickFixesToDocuments, not a diff of
				// the merged text.
				return resultsMap.get(systemId).getDiffEntries();
			}
		};
	}
	
	/**
	 * Fill in the summary panel with the errors encountered
	 * or just a confirmation all quick fixes were applied.
	 * @param resultsMap Results of the applied fixes on every document.
	 * @return the summary panel.
	 */
	public static JPanel buildSummaryPanel(Map<String, ValidationResults> resultsMap) {
		JPanel resultsPanel = new JPanel();
		resultsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		resultsPanel.setBorder(PanelBorders.createBorder(-6, -5, 4, 0));

		// Only used to put a blank line between entries after the first one.
		int iFile = 0;
		int problemsNumber = 0;
		StringBuilder resultsBuilder = new StringBuilder();
		
		for (Entry<String, ValidationResults> e : resultsMap.entrySet()) {
			String systemID = e.getKey();
			ValidationResults results = e.getValue();

			// Applied fixes are listed too, so any applied or failed fix puts text in the builder
			// and selects the warning label below.
			for (QuickFixException e2 : results.getAppliedFixes()) {
				resultsBuilder.append(iFile != 0 ? "\n" : "");
				resultsBuilder.append(systemID + ": " + e2.getMessage() + "\n");
				iFile++;
			}

			List<QuickFixException> fixesNotApplied = results.getFailedFixes();
			
			// Counts resources, not fixes: a resource that changed or has at least one failed fix
			// adds one.
			if (results.isChanged() || !fixesNotApplied.isEmpty()) {
				++problemsNumber;
			}
			for (QuickFixException e2 : fixesNotApplied) {
				resultsBuilder.append(iFile != 0 ? "\n" : "");
				resultsBuilder.append(systemID + ": " + e2.getMessage() + "\n");
				iFile++;
			}
		}
		
		if (resultsBuilder.length() > 0) {
			resultsPanel
					.add(new JLabel(
							"<html><body><b>" + messages.getString("Warning") + "</b>&nbsp;"
									+ MessageFormat.format(messages.getString("Several_quick_fixes_could_not_be_applied_in_scope"),
											problemsNumber,
											resultsMap.size()) + "</body></html>"));
			
			resultsPanel.add(new InlineHelpButton(resultsBuilder.toString(), null));

		} else {
			// Both placeholders get the number of processed resources.
			resultsPanel.add(new JLabel(MessageFormat.format(messages.getString("All_quick_fixes_applied_in_scope_quantitative_info"), resultsMap.size(), resultsMap.size())));
		}

		return resultsPanel;
	}
	
	/**
	 * Creates the temp directory to be used when storing the quick fixed docs.
	 * 
	 * @return The temp directory to store quick fixed docs.
	 */
	public static File createTempDirectory() {
		File parentDir = null;
		try {
			// The created directory is deleted and recreated so that it starts empty; null is
			// returned if creating it throws.
			parentDir = TemporaryFilesFactory.createTempDir("applyAllQFs_", "TMP");
			FileSystemUtil.deleteRecursivelly(parentDir);
			parentDir.mkdir();
		} catch (IOException e) {
			logger.debug(e.getMessage(), e);
		}
		return parentDir;
	}
	
	/**
	 * Save all modified files.
	 * 
	 * @param docs Initial documents.
	 * @param results Validation results.
	 * @param create Create a backup file (*.BAK) before saving a changed resource
	 */
	public static void saveDocuments(List<DocumentResource> docs, Map<String, ValidationResults> results, boolean create) {
		HashSet<String> savedURLs = new HashSet<String>();
		for (DocumentResource res : docs) {
			String systemID = res.getSystemId();
			URL systemIDUrl = URLUtil.convertToURL(systemID);
			// Every document in docs must have an entry in results.
			ValidationResults results2 = results.get(systemID);
			boolean saveFile = true;
			
			// Check if we have to create backups first
			if (results2.isChanged() && create) {
				try {
					ScenarioException sE = new ScenarioException(systemIDUrl);
					sE.createBackup("BAK");
				} catch (IOException e1) {
					QuickFixException exception = new QuickFixException("The document update was skipped due to a failure to create a backup required by the issues encountered", QuickFixException.ErrorCode.QF_EXECUTION, 3);
					results2.addFailedFix(exception);
					results.put(systemID, results2);
					logger.debug(e1.getMessage(), e1);
					saveFile = false;
				}
			}
			
			if (saveFile) {
				writeDocument(systemID, results, savedURLs, false);
			}
		}
		
		// Only documents that were actually written are refreshed in open editors.
		EditorRefresher.refreshEditors(new ArrayList<String>(savedURLs), true);
	}
	
	/**
	 * Saves the temporary files to their respective URLs.
	 * 
	 * @param systemID The System ID of the result document.
	 * @param results Validation results.
	 * @param savedURLs URLs that were updated.
	 * @param force <code>true</code> to write through the URL output stream instead of moving the temporary file.
	 */
	public static void writeDocument(String systemID, Map<String, ValidationResults> results, Set<String> savedURLs, boolean force) {
		ValidationResults results2 = results.get(systemID);
		URL systemIDUrl = URLUtil.convertToURL(systemID);
		File fileFromUrl = URLUtil.getAbsoluteFileFromFileUrl(systemIDUrl);
		Path p = fileFromUrl != null ? Paths.get(fileFromUrl.getAbsolutePath()) : null;
		try {
			// For local files the temporary copy is moved over the target, which consumes the
			// copy. Non-file URLs, or force, stream the content through the URL instead.
			if (p != null && !force) {
				Files.move(Paths.get(results2.getMessage()), p, StandardCopyOption.REPLACE_EXISTING);
				savedURLs.add(systemID);
			} else {
				String filePath = results2.getMessage();
				File inputFile = new File(filePath);

				// The encoding is detected from the temporary copy, which was written in the
				// original document's encoding.
				try (InputStreamReader input = EncodingDetector.getInstance().createReader(new FileInputStream(inputFile), filePath,
						ApplicationContext.getInstance().getEncodingChooser(),
						EncodingDetector.getInstance().getJavaEncodingFromContentType(
								MimeTypeUtil.getContentType(URLUtil.correct(inputFile).toString())),
						new ArrayList<>(4));
						BufferedWriter bw2 = new BufferedWriter(
								new OutputStreamWriter(URLUtil.openOutputStream(systemIDUrl), input.getEncoding()))) {
					bw2.write(IOUtil.read(input).toString());
					// A URL is recorded only after a successful write; failures are added to the
					// results instead.
					savedURLs.add(systemID);
				}
			}
		} catch (IOException e2) {
			QuickFixException exception = new QuickFixException("Could not update the document according to the quick fix proposals detected", QuickFixException.ErrorCode.QF_EXECUTION, 3);
			results2.addFailedFix(exception);
			results.put(systemID, results2);
			logger.debug(e2.getMessage(), e2);
		}
	}
	
	/**
	 * Fill in the problems view with the applied and failed fixes
	 * of every resource.
	 * 
	 * @param results Initial results computed.
	 */
	public static void reportProblems(Map<String, ValidationResults> results) {
		if (!results.isEmpty()) {
			ApplicationContext.getInstance().updateProblemResults(
					messages.getString("Quick_fix"), null, ProblemsView.GENERIC);
	
			for (Entry<String, ValidationResults> r : results.entrySet()) {
				ValidationResults rs = r.getValue();
				if (rs != null) {
					List<QuickFixException> appliedFixes = rs.getAppliedFixes();
					List<QuickFixException> failedFixes = rs.getFailedFixes();
					List<QuickFixException> problems = new ArrayList<QuickFixException>();
					problems.addAll(appliedFixes);
					problems.addAll(failedFixes);
					// Applied fixes are listed before failed ones. The -1 positions mean the
					// entries carry no line or column.
					for (QuickFixException p : problems) {
						ApplicationContext.getInstance().addProblemResult(
								messages.getString("Quick_fix"),
								new DocumentPositionedInfo(p.getErrorType(), p.getMessage(), r.getKey(), -1, -1), 
									ProblemsView.GENERIC, false, false);
					}
				}
			}
		}
	}
	
	/**
	 * Ask the user for permission to save the edited files before applying quick fixes.
	 * @return <code>true</code> if the user cancelled saving the modified files.
	 */
	public static boolean confirmSaveEditors() {
		boolean res = false;
		Editor[] edts = ApplicationContext.getInstance().getEditorManager().getAllIEditors();
		List<IEditor> unsavedEdts = new ArrayList<IEditor>();
		if (edts != null) {
			for (int i = 0; i < edts.length; i++) {
				if (edts[i].isModified() && edts[i].isSavable()) {
					unsavedEdts.add(edts[i].getIEditor(false));
				}
			}
		}
		
		boolean hasRefactoringChanges = RefactoringChangeTracker.hasChanges();
		if (!unsavedEdts.isEmpty() || hasRefactoringChanges) {
			// The dialog returns the value at the chosen option's index, so 1 means Save; any
			// other answer, including closing the dialog, counts as cancel.
			final int[] choice = new int[] { 1, 2 };
			String[] options = new String[] { messages.getString("Save"), messages.getString("Cancel") };
			final int[] rv = ApplicationContext.getInstance().showComplexQuestionDialog(messages.getString("Save"),
					messages.getString("This_operation_requires_saving_all_modified_files"), options, choice, null,
					1);
			if (rv[0] == 1) {
				if (!unsavedEdts.isEmpty()) {
					for (IEditor ed : unsavedEdts) {
						ed.save();
					}
				}
				if (hasRefactoringChanges) {
					RefactoringChangeTracker.saveChanges();
				}
			} else {
				// The user cancelled the save.
				res = true;
			}
		}
		// False also when there was nothing to save.
		return res;
	}
}
