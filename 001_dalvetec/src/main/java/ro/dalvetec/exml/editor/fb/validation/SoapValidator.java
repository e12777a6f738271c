/*
 * Runs background validation of an editor document and turns the problems it finds into
 * highlighted validation ranges. Each scheduleValidation call cancels the task still pending from
 * the previous call and hands a new one to one shared scheduler, so a burst of edits yields one
 * run after the configured delay. The task parses the text with a fully validating reader and
 * converts the collected problems through collectErrors. It then replaces the range list's
 * validation ranges on the UI thread.
 */
package ro.dalvetec.exml.editor.fb.validation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.xerces.util.SynchronizedXMLGrammarPoolImpl;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.contentcompletion.editor.ContentCompletionSupport;
import ro.dalvetec.contentcompletion.xml.grammar.GrammarCache;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentPositionedInfoUtil;
import ro.dalvetec.document.DocumentTextUtil;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.errors.CollectingErrorHandler;
import ro.dalvetec.exml.validate.errors.XsdProblemHandler;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.ElementLocation;
import ro.dalvetec.ui.application.CancelableTask;
import ro.dalvetec.ui.application.TaskScheduler;
import ro.dalvetec.ui.ranges.ProblemRange;
import ro.dalvetec.ui.ranges.RangeType;
import ro.dalvetec.ui.ranges.ValidationRangeList;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

public class SoapValidator {
	private static final TaskScheduler scheduler = new TaskScheduler("SOAP VALIDATOR", false);
	/**
	 * Shared by every caller; each new call cancels this task before replacing it, so only the
	 * latest one is left to run.
	 */
	private static CancelableTask pendingValidation = null;
	
  public static void scheduleValidation(
  		final Document document, 
  		final GrammarCache grammarCache, 
  		final ContentCompletionSupport support,
  		final ValidationRangeList rangeList) {
  	if (pendingValidation != null) {
  		pendingValidation.cancel();
  	}
  	pendingValidation = new CancelableTask() {
			@Override
			protected void runValidation() {
	  		CollectingErrorHandler errorHandler = null;
	  		boolean hasFatalErrors = false;
				List problemRanges = new ArrayList();
				// Empty text skips parsing, so the UI step still runs with no problems and removes
				// the old validation ranges.
				if (support.getText().length() > 0) {
		  		DocumentReader dReader = new DocumentReader(document);
		  		// The cache must hand back a SynchronizedXMLGrammarPoolImpl, or this cast throws.
		  		SynchronizedXMLGrammarPoolImpl xsdGrammarPool = (SynchronizedXMLGrammarPoolImpl)grammarCache.getGrammarPool();
		  		XMLReader p = ParserCreator.newXRFullValid(xsdGrammarPool);
		  		XsdProblemHandler baseHandler = new XsdProblemHandler(GrammarVersions.VERSION_1_0);
		  		errorHandler = new CollectingErrorHandler(problemRanges, baseHandler, p);
		  		p.setErrorHandler(errorHandler);
		  		try {
		  			SecureXMLReader.parse(p, new InputSource(dReader));
		  			dReader.close();
					} catch (Exception e) {
						// Any exception from parsing marks the run as fatal, and problems reported
						// before it stay in problemRanges.
						hasFatalErrors = true;
					}
				}
	  		// Collect validation errors.
	  		List validationErrors = collectErrors(support, problemRanges);
	  		final List problems = validationErrors;
	  		// This counts every collected problem, not the capped list: with 250 problems and a
	  		// limit of 100, problems has 100 entries and count is 250.
	  		final int count = problemRanges.size();
	  		// Status passed to the range list: 2 when parsing failed, 1 otherwise.
	  		final int status = hasFatalErrors ? 2 : 1;
	  		if (rangeList != null) {
		  		ClipboardUtil.invokeOnUIThread(new Runnable() {
		  			@Override
		  			public void run() {
		  				rangeList.removeByType(RangeType.VALIDATION);
	  					rangeList.updateProblems(problems, count, status);
		  				if (rangeList.size() == 0) {
		  					support.selectRange(null);
		  				} else {
		  					support.selectRangeNearCaret();
		  				}
		  			}
		  		});
	  		}
			}  		
  	};
  	Options option = Options.getInstance();
  	int delay = option.getIntegerProperty("validate.auto.delay");
  	// The delay is in seconds and at least one; a setting of 3 passes 3000 to the scheduler.
  	if(delay < 1)
  		delay = 1;
  	scheduler.schedule(pendingValidation, delay * 1000);
  }
  
  /**
   * Builds one ProblemRange per problem, in list order, up to the validate.max.errors.number
   * option; a null list or a limit of zero or less gives an empty list.
   */
  private static List<ProblemRange> collectErrors(ContentCompletionSupport support, List<DocumentPositionedInfo> problems) {
		List problemRanges = new ArrayList();
		if (problems != null) {
			int count = problems.size();
			int validationErrorsLimit = Options.getInstance().getIntegerProperty("validate.max.errors.number");
			for (int i = 0; i < count && i < validationErrorsLimit; i++) {
				DocumentPositionedInfo dpi = problems.get(i);
				int offset = 0;
				int fixIt = 0;
				try {
					int[] range = DocumentTextUtil.computeHighlightRange((HighlightDocument)support.getDocument(), dpi, true);
					// When no range is found or the position is bad, offset and fixIt stay 0.
					if (range != null) {
						offset = range[0];
						fixIt = range[1];
					}
				} catch (BadLocationException e) {
				}
				// The seventh argument is false only when both ends are 0, as when no range was
				// found; a range from 10 to 25 gives true.
				problemRanges.add(new ProblemRange(
						dpi, 
						new ElementLocation(dpi, dpi.getMessageWithSeverity(true)), 
						offset, 
						fixIt, 
						DocumentPositionedInfoUtil.mapDPISeverityToValidationRangeSeverityLevel(dpi.getSeverity()),
						offset != fixIt || fixIt != 0,
						null,
						true,
						RangeType.VALIDATION
						));
			}
		}
		return problemRanges;
  }
}
