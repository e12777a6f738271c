package ro.dalvetec.ecss.dita.map.checker.rules;

import java.util.Stack;
import java.util.StringTokenizer;

import org.xml.sax.InputSource;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.ecss.dita.map.checker.DitaValidationResources;
import ro.dalvetec.ecss.dita.map.checker.ProblemFactory;
import ro.dalvetec.ecss.dita.map.checker.ReportSink;
import ro.dalvetec.exml.validate.scanners.InfosetScanner;

/**
 * Checks a <code>class</code> element attribute.
 */
public class ClassAttributeChecker {
	/**
	 * Checks the <code>class</code> attribute.
	 * 
	 * @param path The element path.
	 * @param name The local name of the element.
	 * @param value the class attribute value, can be <code>null</code>.
	 * @param domains The value of the domains attribute, can be <code>null</code>.
	 * @param scanner Infoset scanner used to check the class value.
	 * @param elementPath Element path.
	 * @param source input source, where the reports will be emitted.
	 * @param context Context.
	 * @param doNotValidateDomains <code>true</code> if we do not check the domains attribute.
	 */
	public static void validate(Stack<String> path, String name, String value, String domains, InfosetScanner scanner, Stack<String> elementPath, InputSource source, CheckerOptions context, boolean doNotValidateDomains) {
		String additionalMessage = null;
		if(value != null) {
			// A one-character value such as "-" is reported as empty.
			if(value.length() > 1) {
				char firstChar = value.charAt(0); 
				// "- topic/topic " passes. "topic/topic" lacks the prefix, and "-topic/topic "
				// lacks the space after it.
				if(firstChar != '-' && firstChar != '+') {
					additionalMessage = "An initial \"-\" or \"+\" character should be present.";
				} else if(value.charAt(1) != ' '){
					additionalMessage = "A space after the initial \"-\" or \"+\" character should be present.";
				} else if(value.charAt(value.length() - 1) != ' '){
					additionalMessage = "At least one trailing space character (\" \") should be present.";
				} else {
					// A sequence of zero or more module/type pair tokens of the form "modulename/typename".
					StringTokenizer pairTokenizer = new StringTokenizer(value.substring(1));
					while(pairTokenizer.hasMoreTokens()) {
						String pairToken = pairTokenizer.nextToken();
						if(pairToken.trim().length() > 0) {
							if(!pairToken.contains("/")) {
								additionalMessage = "A sequence of one or more module/type pair tokens of the form \"modulename/typename\" should be present.";
							}
						}
					}
				}
				
			} else {
				additionalMessage = "Empty class value not allowed.";
			}
			// Format problems under foreign, unknown or required-cleanup ancestors are dropped,
			// and the domains check below then still runs.
			if(additionalMessage != null && hasForeignAncestor(path)) {
				// When inside a foreign element skip the validation.
				additionalMessage = null;
			}
		} else if(!"dita".equals(name)) {
			// A missing class is always allowed on a "dita" element. At the top level of any other
			// element it is always reported. Deeper down it is reported unless a foreign ancestor
			// exists.
			if(!path.isEmpty()) {
				if(!hasForeignAncestor(path)) {
					// In a topic we must have a class attribute
					additionalMessage = "Class attribute not specified.";
				}
			} else {
				// At top level must be dita element and must have class attribute
				additionalMessage = "Class attribute not specified.";
			}
		}
		
		if(additionalMessage != null) {
			DocumentPositionedInfo dpi = ProblemFactory.createProblem(
					2, 
					DitaValidationResources.formatMessage("dmv.invalid.class.format", additionalMessage),
					null,
					null,
					null,
					elementPath, 
					scanner,
					source.getSystemId(),
					ReportSink.DITA_SPECS_CATEGORY,
					"dmv.invalid.class.format");
			
			context.getReporter().reportError(dpi);
		} else {
			// The domains check runs only when the class passed, names topic/topic or map/map, and
			// the domains attribute is missing or empty.
			if(!doNotValidateDomains && value != null && (value.contains(" topic/topic ") || value.contains(" map/map "))
					&& (domains == null || "".equals(domains))) {
				// A topic/topic or map/map element without a domains attribute is reported.
				DocumentPositionedInfo dpi = ProblemFactory.createProblem(
						2, 
						DitaValidationResources.formatMessage("dmv.invalid.domains.format", name),
						null, 
						null, 
						null, 
						elementPath, 
						scanner,
						source.getSystemId(),
						ReportSink.DITA_SPECS_CATEGORY,
						"dmv.invalid.domains.format");
				context.getReporter().reportError(dpi);
			}
		}
	}

	/**
	 * Check for foreign ancestors.
	 * 
	 * @param path Element path.
	 * 
	 * @return <code>true</code> if has an ancestor in a domain or unknown specialization.
	 */
	private static boolean hasForeignAncestor(Stack<String> path) {
		boolean hasForeignAncestor = false;
		// Scans from the innermost entry outwards and stops at the first foreign, unknown or
		// required-cleanup class.
		for(int i = path.size() - 1; i >= 0; i--) {
			String parentClass = path.get(i);
			if(parentClass != null && (parentClass.contains(" topic/foreign ") || parentClass.contains(" topic/unknown ") || parentClass.contains(" topic/required-cleanup "))) {
				hasForeignAncestor = true;
				break;
			}
		}
		return hasForeignAncestor;
	}	
}
