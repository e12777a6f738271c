package ro.dalvetec.ecss.dita.map.checker.rules;

import java.net.URL;

import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.xml.sax.Attributes;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.ecss.dita.map.checker.DitaValidationResources;
import ro.dalvetec.ecss.dita.map.checker.ProblemFactory;
import ro.dalvetec.ecss.dita.map.checker.ReportSink;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.validate.scanners.InfosetScanner;

/**
 * Checks section element constraints.
 */
public class SectionChecker {
	/**
	 * Section depth, 0 outside of a section.
	 */
	private int sectionDepth = 0;
	
	/**
	 * Depth of the current child element inside the section.
	 */
	private int childCount = 0;

	/**
	 * Character/element count before the title.
	 */
	private int leadingContentCount = 0;

	/**
	 * Counts titles, should be 1.
	 */
	private int titleCount = 0;

	/**
	 * The context.
	 */
	private final CheckerOptions context;

	/**
	 * Constructor.
	 * 
	 * @param context Context
	 */
	public SectionChecker(CheckerOptions context) {
		this.context = context;
	}

	/**
	 * Process start element events.
	 * 
	 * @param className Element class value.
	 * @param atts Element attributes.
	 * @param scanner Infoset scanner.
	 * @param url Current URL.
	 * @param errorReporter Error reporter. 
	 */
	public void startElement(String className, Attributes atts, InfosetScanner scanner, URL url, XMLLocatingErrorReporter errorReporter) {
		// Elements without a class are ignored here.
		if(className != null) {
			// A nested section raises sectionDepth but not childCount.
			if(isSection(className)) {
				sectionDepth ++;
			} else if(sectionDepth > 0) {
				// Increase the child count if this is not a section or nested section.
				childCount ++;
				// The title rule applies only to direct children of the outermost section. For
				// example, a title inside section > p sits at childCount 2 and is not checked.
				if(sectionDepth == 1 && childCount == 1) {
					// Should be title element
					if(className.contains(" topic/title ")) {
						// Should have a single title
						if(titleCount > 0) {
							// A second title is reported whether or not leading content exists.
							DocumentPositionedInfo dpi = ProblemFactory.createProblem(
									2, 
									DitaValidationResources.formatMessage("dmv.section.no.dup.title"),
									null,
									null,
									null,
									null,
									scanner,
									url.toString(),
									ReportSink.DITA_SPECS_CATEGORY,
									"dmv.section.no.dup.title");
							context.getReporter().reportError(dpi);
						} else if(leadingContentCount > 0) {
							// Should not have leading content
							DocumentPositionedInfo dpi = ProblemFactory.createProblem(
									2, 
									DitaValidationResources.formatMessage("dmv.section.first.title"),
									null,
									null,
									null,
									null,
									scanner,
									url.toString(),
									ReportSink.DITA_SPECS_CATEGORY,
									"dmv.section.first.title");
							context.getReporter().reportError(dpi);
						}
						
						titleCount ++;
					} else {
						// Any other direct child counts as leading content, so a title that
						// follows it is reported.
						leadingContentCount ++;
					}
				}
			}
		}
	}
	
	/**
	 * True if the className is for a section that is not a q&a group.
	 *   
	 * @param className The class name.
	 * 
	 * @return <code>True</code> if the class value presents a section
	 * that is not a q&a group.
	 */
	private static boolean isSection(String className) {
		// A qagroup carries the topic/section token but is not treated as a section.
		return className != null && className.contains(" topic/section ") && !className.contains(" qatopic/qagroup ");
	}

	/**
 	 * Process characters events.	
	 */
	public void characters(char[] ch, int start, int length) {
		// Check if the characters are in a section or
		// they belong to a child element.
        if (sectionDepth == 1 && childCount == 0) {
        	// Its at top section level.
        	
        	// Count non-whitespace characters.
            for (int pos = 0; pos < length; pos++) {
                // Only text directly inside the outermost section counts. For example, "ab " adds
                // 2.
                if (!CharacterClassifier.isWhitespace(ch[start + pos])) {               	
                	leadingContentCount++;
                }
            }
        }
	}
	
	/** 
	 * Process end element events.	
	 */
	public void endElement(String className) {
		if(sectionDepth > 0) {
			childCount --;
		}
		
		if(isSection(className)) {
			// End of section. Reset state.
			sectionDepth --;
			// State is reset only when the outermost section closes. Without the reset, titleCount
			// would carry over and the next section's title would be reported as a duplicate.
			if(sectionDepth == 0) {
				leadingContentCount = 0;
				titleCount = 0;
				childCount = 0;
			}
		}
	}
}
