package ro.dalvetec.ecss.dita.map.checker.rules;

import java.util.Stack;

import org.xml.sax.Attributes;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.ecss.dita.map.checker.DitaValidationResources;
import ro.dalvetec.ecss.dita.map.checker.ProblemFactory;
import ro.dalvetec.ecss.dita.map.checker.ReportSink;
import ro.dalvetec.exml.validate.scanners.InfosetScanner;

/**
 * Checks <code>topichead</code> elements constraints.
 */
public class TopicheadChecker {
	/**
	 * Pending topichead elements.
	 */
	private final Stack<InfosetScanner> pendingTopicheads = new Stack<InfosetScanner>();

	/**
	 * The context.
	 */
	private CheckerOptions context;

	/**
	 * Constructor.
	 * 
	 * @param context The context.
	 */
	public TopicheadChecker(CheckerOptions context) {
		this.context = context;
	}

	/**
	 * Record the topichead elements so that we can emit warnings for missing
	 * <code>navtitle</code> in the <code>topicmeta</code>.
	 * 
	 * @param path The current element path.
	 * @param className The class name.
	 * @param atts The element attributes.
	 * @param scanner Infoset scanner.
	 */
	public void startElement(Stack<String> path, String className, Attributes atts, InfosetScanner scanner) {
		if(className != null) {
			if(className.contains(" mapgroup-d/topichead ")) {
				// One entry is pushed per topichead and popped in endElement, so the stack follows
				// nesting. A null entry means the topichead needs no warning.
				pendingTopicheads.push(scanner);
				
				// Check some other cases where it is not warned
				String navtitle = atts.getValue("navtitle");
				// A navtitle attribute made only of whitespace does not suppress the warning.
				if(navtitle != null && navtitle.trim().length() > 0) {
					pendingTopicheads.set(pendingTopicheads.size() - 1, null);
				}
			} else if(className.contains(" topic/navtitle ") || className.contains(" alternativeTitles-d/navtitle ")) {
				// Possibly a navtitle for a topichead.
				if(path.size() > 3) {
					// Checks the entries two and three from the top of the path for topicmeta and
					// then topichead. At least four entries are required.
					String parentClass = path.get(path.size() - 2);
					if(parentClass != null && parentClass.contains(" map/topicmeta ")) {
						 parentClass = path.get(path.size() - 3);
						if(parentClass != null && parentClass.contains(" mapgroup-d/topichead ")) {
							// Remove the last element from the pending list.
							pendingTopicheads.set(pendingTopicheads.size() - 1, null);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Process end element events. If the element is a topichead and does not 
	 * have a <code>navtitle</code> in the <code>topicmeta</code>, then the processor
	 * will emit a warning.
	 * 
	 * @param path The current element path.
	 * @param className The class name.
	 * @param systemID The current system ID.
	 */
	public void endElement(String className, String systemID, Stack<String> path) {
		// Non-topichead elements and an empty stack leave the pending entries untouched.
		if(className == null || !className.contains(" mapgroup-d/topichead ") || pendingTopicheads.isEmpty()) {
			// Not a topichead
			return;
		}
		
		InfosetScanner scanner = pendingTopicheads.pop();
		if( scanner != null) {
			DocumentPositionedInfo dpi = ProblemFactory.createProblem(
					1, 
					DitaValidationResources.formatMessage("dmv.topichead.no.navtitle"),
					null,
					null,
					null,
					path, 
					scanner,
					systemID,
					ReportSink.DITA_SPECS_CATEGORY,
					"dmv.topichead.no.navtitle");

			context.getReporter().reportError(dpi);
		}
	}
}
