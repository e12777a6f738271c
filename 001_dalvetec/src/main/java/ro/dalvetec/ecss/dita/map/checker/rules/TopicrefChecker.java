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
 * Checks the existence of a navigation title for a topicref. No warning is
 * emitted when any of the following holds:
 * <ul>
 *   <li>a non-empty <em>navtitle</em> attribute is present</li>
 *   <li>the <em>toc</em> attribute is "no"</li>
 *   <li>a <em>keys</em> attribute is present</li>
 *   <li>the <em>processing-role</em> attribute is "resource-only"</li>
 *   <li>the <em>format</em> attribute is "ditamap"</li>
 *   <li>the <em>scope</em> attribute is missing or "local"</li>
 *   <li>a navtitle or linktext is present in the <code>topicmeta</code></li>
 * </ul>
 */
public class TopicrefChecker {
	/**
	 * Pending topicref elements.
	 */
	private final Stack<InfosetScanner> pendingTopicrefs = new Stack<InfosetScanner>();

	/**
	 * The context.
	 */
	private CheckerOptions context;

	/**
	 * Constructor.
	 * 
	 * @param context The context.
	 */
	public TopicrefChecker(CheckerOptions context) {
		this.context = context;
	}

	/**
	 * Record the topicref elements so that we can emit warnings for missing
	 * <code>navtitle</code> in the <code>topicmeta</code>.
	 * 
	 * @param path The current element path.
	 * @param className The class name.
	 * @param atts The element attributes.
	 * @param scanner Infoset scanner.
	 */
	public void startElement(Stack<String> path, String className, Attributes atts, InfosetScanner scanner) {
		if(className != null) {
			// Any class value containing the " map/topicref " token is tracked, including its
			// specializations.
			if(className.contains(" map/topicref ")) {
				pendingTopicrefs.push(scanner);
				
				String navtitle = atts.getValue("navtitle");
				String toc = atts.getValue("toc");
				String processingRole = atts.getValue("processing-role");
				String scope = atts.getValue("scope");
				String format = atts.getValue("format");
				String keys = atts.getValue("keys");
				
				// A missing scope counts as local, so only an explicit scope other than "local"
				// can lead to a warning. A keys attribute suppresses the warning even when it is
				// empty.
				if((navtitle != null && navtitle.trim().length() > 0) 
						|| "no".equals(toc)
						|| keys != null
						|| "resource-only".equals(processingRole) 
						|| "ditamap".equals(format)
						|| scope == null
						|| "local".equals(scope)) {
					pendingTopicrefs.set(pendingTopicrefs.size() - 1, null);
				}
			} else if(className.contains(" topic/navtitle ")
					|| className.contains(" alternativeTitles-d/navtitle ")
					|| className.contains(" map/linktext ")) {
				// Possibly a navtitle for a topicref.
				if(path.size() > 3) {
					// Checks the entries two and three from the top of the path for topicmeta and
					// then topicref, and clears the innermost pending topicref. At least four
					// entries are required.
					String parentClass = path.get(path.size() - 2);
					if(parentClass != null && parentClass.contains(" map/topicmeta ")) {
						parentClass = path.get(path.size() - 3);
						if(parentClass != null && parentClass.contains(" map/topicref ")) {
							// Remove the last element from the pending list.
							pendingTopicrefs.set(pendingTopicrefs.size() - 1, null);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Process end element events. If the element is a topicref and does not 
	 * have a <code>navtitle</code> in the <code>topicmeta</code>, then the processor
	 * will emit a warning.
	 * 
	 * @param path The current element path.
	 * @param className The class name.
	 * @param systemID The current system ID.
	 */
	public void endElement(String className, String systemID, Stack<String> path) {
		// Non-topicref elements and an empty stack leave the pending entries untouched.
		if(className == null || !className.contains(" map/topicref ") || pendingTopicrefs.isEmpty()) {
			// Not a topicref
			return;
		}
		
		InfosetScanner scanner = pendingTopicrefs.pop();
		if( scanner != null) {
			DocumentPositionedInfo dpi = ProblemFactory.createProblem(
					1, 
					DitaValidationResources.formatMessage("dmv.topicref.no.navtitle"),
					null,
					null,
					null,
					path, 
					scanner,
					systemID,
					ReportSink.DOT_CATEGORY,
					"dmv.topicref.no.navtitle");
			
			context.getReporter().reportError(dpi);
		}
	}
}
