package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.scanners.InfosetScanner;

/**
 * Checks the ID attribute for uniqueness.
 */
public class DuplicateIdChecker {
    /**
     * Stack of scopes opened by topics.
     */
    private Stack<IdScope> scopes = new Stack<IdScope>();

    /**
     * Set with all ID references in the document.
     */
    private Set<IdReference> references = new HashSet<IdReference>();

    /**
     * Current depth.
     */
    private int depth = 0;

    /**
     * Context.
     */
    private final CheckerOptions context;

    /**
     * Sequence number associated with the last DITA elements.
     */
    private int elementSeq = 0;

    /**
     * Stores the sequence numbers associated with DITA elements.
     */
    private Stack<Integer> seqStack = new Stack<Integer>();

    /**
     * <code>true</code> if the root is a map.
     */
    private boolean rootIsMap = false;

    /**
     * <code>true</code> if a scope has been closed.
     */
    private boolean scopeClosed = false;

    /**
     * Constructor.
     *
     * @param context The context.
     */
    public DuplicateIdChecker(CheckerOptions context) {
        this.context = context;
    }
    
    /**
     * Processes a start element event. Records ID references and
     * detects duplicate IDs.
     *
     * @param name The element name.
     * @param atts The element attributes.
     * @param scanner The Infoset scanner.
     * @param url The current URL.
     * @param path The element path.
     * @param isExternal <code>true</code> if the current element is external.
     * @param isLocal <code>true</code> if the current URL is a local file.
     */
	public void startElement(String name, Attributes atts, InfosetScanner scanner, URL url, Stack<String> path, boolean isExternal, boolean isLocal) {

		// Record the type of the root element.
		if(this.depth == 0) {
			// Runs only for the first start element, which is the document root. Class tokens are
			// space-delimited, so " map/map " with its surrounding spaces matches the whole token:
			// "- map/map " matches, "- map/mapx " does not.
			String classValue = atts.getValue("class");
			if(classValue != null) {
				rootIsMap = classValue.contains(" map/map ");
			}
		}
		
		// Increments the current depth.
		depth ++;
		
        // Get the parent element's sequence number.
        int parentSequence = 0;
		// The stack is empty only for the root, whose parent sequence is therefore 0.
		if(!seqStack.isEmpty()) {
		    parentSequence = seqStack.peek().intValue();
		}
		// Every element gets a sequence number, including those without a class. The push happens
		// before the early return below so that each endElement pop has a matching push.
		elementSeq ++;
		seqStack.push(elementSeq);
		
		// Get the class attribute.
		String classValue = atts.getValue("class");
		if (classValue == null) {
		    return;
		}

		// Get the id attribute.
		String id = atts.getValue("id");
		
		// Check if the element is a topic or a map.
		boolean isMapElem = classValue.contains(" map/map ");
		// Maps count as topics here, so a map opens an ID scope just like a topic.
		boolean isTopic = classValue.contains(" topic/topic ") || isMapElem;
		// A map opens a scope even when it has no id. Other elements with an id outside any open
		// scope are neither recorded nor checked.
		if(id != null || isMapElem) {
    		if(isTopic) {
    		    // Open a new scope.
    		    scopes.push(new IdScope(id, depth)); 
    		
    		    // Add id to the references.
    		    if(id != null) {
                    // A topic reference keeps the topic id as the topic part and has no element
                    // part. scopeClosed only ever becomes true, so only elements seen before the
                    // first closed scope are marked open.
                    IdReference ref = new IdReference(id, null, classValue, name, parentSequence, elementSeq, isExternal, isLocal, rootIsMap, !scopeClosed, url, scanner);
                    references.add(ref);
    		    }
    		} else if(!scopes.isEmpty()) {
    		    // Get the scope.
    			IdScope scope = scopes.peek();
    			
    			// Check if an element with the same id has already
    			// been found.
    			if(scope.ids.contains(id)) {
    			    // Duplicates are looked up only in the innermost scope, so the same id inside
    			    // a nested topic is not reported against the outer topic.
    			    DocumentPositionedInfo dpi = ProblemFactory.createProblem(
                        2, 
                        DitaValidationResources.formatMessage("dmv.dup.el.id", id),
                        null,
                        null,
                        null,
                        path, 
                        scanner,
                        url.toString(),
                        ReportSink.DUPLICATE_ID_CATEGORY,
                        "dmv.dup.el.id");
			        context.getReporter().reportError(dpi);
    			} else if(!"-dita-use-conref-target".equals(id)) {
    			    // Add id to the scope.
    			    scope.ids.add(id);
                    // Reached only for ids other than "-dita-use-conref-target", which may repeat
                    // within a scope. The topic part is the enclosing scope's id, which is null
                    // for a map without an id.
                    IdReference ref = new IdReference(scope.elementId, id, classValue, name, parentSequence, elementSeq, isExternal, isLocal, rootIsMap, !scopeClosed, url, scanner);
                    references.add(ref);
    			}
    		}
		}
	}

	/**
	 * Processes an end element event. Closes the scope opened by a topic.
	 */
	public void endElement() {
		// Check if we have to close a scope.
		if(!scopes.isEmpty()) {
			IdScope scope = scopes.peek();
			// The scope depth was stored after the increment in startElement, so this matches only
			// when the scope's own element ends. That is why the comparison must run before the
			// decrement below.
			if(scope.depth == depth) {
			    // All elements in the scope have been processed.
			    // Close the scope.
                scopeClosed = true;
				scopes.pop();
			}
		}
		
		// Decrement the element depth.
		depth --;
		
        // Pops the last sequence number.
		seqStack.pop();
    }
	
    /**
     * Get the collected references.
     *  
     * @return The collected references.
     */
    public Set<IdReference> getReferences() {
        // This is the live set, so later startElement calls keep adding to it.
        return references;
    }
	
	/**
	 * An id scope associated with a topic element.
	 */
	private static class IdScope {
	    /**
	     * The element ID.
	     */
		String elementId;
		
		/**
		 * Nesting depth of the element.
		 */
		int depth;
		
		/**
		 * List of all IDs in the scope.
		 */
		Set<String> ids = new HashSet<String>();
		
		/**
		 * Constructor.
		 * 
		 * @param elementId The element ID.
		 * @param depth Nesting depth of the element.
		 */
		public IdScope(String elementId, int depth) {
			this.elementId = elementId;
			this.depth = depth;
		}
		
	}
}
