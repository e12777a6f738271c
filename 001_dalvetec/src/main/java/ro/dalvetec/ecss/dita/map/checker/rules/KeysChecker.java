package ro.dalvetec.ecss.dita.map.checker.rules;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.xml.sax.Attributes;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.ecss.dita.map.checker.ErrorContext;
import ro.dalvetec.ecss.dita.map.checker.ProblemFactory;
import ro.dalvetec.ecss.dita.map.checker.ReportSink;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.exml.validate.scanners.InfosetScanner;

/**
 * Checker keys.
 */
public class KeysChecker {
	/**
	 * Context.
	 */
	private final CheckerOptions context;

	/**
	 * Constructor.
	 * 
	 * @param context Context.
	 */
	public KeysChecker(CheckerOptions context) {
		this.context = context;
	}

	/**
	 * Process the keys.
	 * 
	 * @param atts The attributes.
	 * @param scanner Infoset scanner.
	 * @param url Current URL. 
	 * @param path Current element path.
	 * @param keys Keys map.
	 * @param scopeStack Keys scope stack.
	 * @param errorReporter Used to obtain the attribute locator.
	 * @param context Context. 
	 * @param checkCrossRefs <code>true</code> to check cross references;
	 * <code>false</code> otherwise.
	 */
	public void processKeys(Attributes atts, InfosetScanner scanner, URL url, Stack<String> path, Map<String, Set<ErrorContext>> keys, Stack<Set<String>> scopeStack, XMLLocatingErrorReporter errorReporter, CheckerOptions context, boolean checkCrossRefs) {
		// Validate the keys attribute.
		String keysValue = atts.getValue("keys");
		if(keysValue == null || keysValue.isEmpty()) {
			// No keys to check
			return;
		} 
		
		// The default delimiters split on spaces, tabs and line breaks, so several keys can share
		// one attribute.
		StringTokenizer keysTokenizer = new StringTokenizer(keysValue);
		while(keysTokenizer.hasMoreTokens()) {
			String currentKey = keysTokenizer.nextToken().trim();
			if(currentKey.isEmpty()) {
				// Should never happen!
				continue;
			}
			
			// A null result means the key syntax is valid.
			String syntaxReport = DitaElementUtil.checkKeySyntax(currentKey);
			if(syntaxReport != null) {
				// Invalid syntax
				DocumentPositionedInfo dpi = ProblemFactory.createProblem(
						2, 
						syntaxReport,
						null,
						errorReporter != null ? errorReporter.getAttributeWithName("keys") : null,
						null,
						path,
						scanner,
						url.toString(),
						ReportSink.DITA_SPECS_CATEGORY,
						"dmv.invalid.keyref.syntax");
				
				// Errors go to the field's reporter, while the option flags below are read from
				// the context parameter.
				this.context.getReporter().reportError(dpi);
			} else if(!checkCrossRefs) {
				// The syntax is valid
				boolean outputStyle = context.isOutputStyle();
				boolean isLoose = context.isLoose();

				// Key contexts are collected only when cross references are not being checked, a
				// keys map is given, and output style or loose mode is on.
				if(keys != null && (outputStyle || isLoose)) {
					// Resolve the targets
					List<String> targets = KeyInfoResolver.resolveTargets(currentKey, scopeStack);
					
					String classValue = atts.getValue("class");
					boolean isSubjectDef = classValue != null && classValue.contains(" subjectScheme/subjectdef ");
					
					// One context instance is shared by every target the key resolves to in the
					// current scope stack.
					ErrorContext errorContext = new ErrorContext(errorReporter != null ? errorReporter.getAttributeWithName("keys") : null, path, scanner, url, currentKey, isSubjectDef);
					// Keep track of the current key context. Error messages can be
					// reported much later, at the global end of document.
					for(int i = 0; i < targets.size(); i++) {
						// LinkedHashSet keeps first-seen order and drops contexts that are equal
						// by ErrorContext.equals.
						keys.computeIfAbsent(targets.get(i), key -> new LinkedHashSet<ErrorContext>()).add(errorContext);
					}
				}
			}
		}				
	}

	/**
	 * Finish the processing.
	 */
	public void finish() {
	}
}
