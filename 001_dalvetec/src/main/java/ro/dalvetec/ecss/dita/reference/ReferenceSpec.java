package ro.dalvetec.ecss.dita.reference;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.options.Options;

/**
 * Encapsulates a reference to a topic.
 */
public class ReferenceSpec {

	/**
	 * Full reference (URL fragment).
	 */
	private String reference;

	/**
	 * Location where the topic is located (relative to the current opened one).
	 */
	private String location;

	/**
	 * URL fragment.
	 */
	private String fragment;

	/**
	 * Qualified name.
	 */
	private String qname;

	/**
	 * Current elem name.
	 */
	private String elementName;

	/**
	 * Topic classification.
	 */
	private String topicClass;

	/**
	 * A label to be used when displaying this reference.
	 */
	private String displayLabel;
	
	/**
	 * Marks that the reference was filtered.
	 */
	private boolean filtered = false;

	/**
	 * <code>true</code> if it is a local match.
	 */
	private boolean sameTopic = false;

	/**
	 * <code>All</code> node name.
	 */
	public static final String ALL = "All";

	/**
	 * Topic category label.
	 */
	private static final String TOPIC = "Topic";

	/**
	 * The categories of generic elements,
	 * mapped to the class attribute values they match.
	 */
	private static final LinkedHashMap<String, List<String>> CATEGORIES;
	
	static {
		// Insertion order matters. getCategoryName indexes keys in this order, and ALL is index 0.
		CATEGORIES = new LinkedHashMap<String, List<String>>();
		CATEGORIES.put(ALL, Arrays.asList(""));
		// Values keep the spaces around DITA class tokens, so a substring test for " topic/p "
		// cannot match inside " topic/ph ".
		CATEGORIES.put(TOPIC, Arrays.asList(" topic/topic "));
		CATEGORIES.put("Paragraph", Arrays.asList(" topic/p "));
		CATEGORIES.put("Phrase", Arrays.asList(" topic/ph "));
		CATEGORIES.put("Section", Arrays.asList(" topic/section "));
		CATEGORIES.put("Example", Arrays.asList(" topic/example "));
		CATEGORIES.put("Note", Arrays.asList(" topic/note "));
		CATEGORIES.put("List", Arrays.asList(" topic/ul ", " topic/ol ", " topic/dl "));
		CATEGORIES.put("List item", Arrays.asList(" topic/li ", " topic/dlentry "));
		CATEGORIES.put("Step or Substep", Arrays.asList(" task/step ", " task/substep "));
		CATEGORIES.put("Figure", Arrays.asList(" topic/fig "));
		CATEGORIES.put("Table", Arrays.asList(" topic/table ", " topic/simpletable "));
		CATEGORIES.put("Footnote", Arrays.asList(" topic/fn "));
		CATEGORIES.put("Keyword", Arrays.asList(" topic/keyword "));
		CATEGORIES.put("Term", Arrays.asList(" topic/term "));
		CATEGORIES.put("UI Control", Arrays.asList(" ui-d/uicontrol "));
		CATEGORIES.put("Div", Arrays.asList(" topic/div "));		
	}
	
	/**
	 * Constructor.
	 * 
	 * @param reference
	 *            The URL fragment.
	 */
	public ReferenceSpec(String reference) {
	  // The qualified name starts out null.
	  this(reference, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param reference
	 *            The URL fragment.
	 * @param qname
	 *            The qualified name.
	 */
	public ReferenceSpec(String reference, String qname) {
		this.reference = reference;
		this.qname = qname;
	}

	/**
	 * @return The URL fragment (reference).
	 */
	public String getReference() {
		return this.reference;
	}

	/**
	 * @return The Qname.
	 */
	public String getQname() {
		return this.qname;
	}
	
	/**
	 * Set the qname.
	 */
	public void setQname(String qname) {
		this.qname = qname;
	}

	/**
	 * Set the element name.
	 */
	public void setElementName(String name) {
		this.elementName = name;
	}

	public String getElementName() {
		return this.elementName;
	}

	/**
	 * Set the reference.
	 * 
	 * @param reference
	 *            the reference
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * @return the topic classification
	 */
	public String getTopicClass() {
		return this.topicClass;
	}

	/**
	 * Set the topic classification
	 * 
	 * @param topicClass
	 *            the topic classification
	 */
	public void setTopicClass(String topicClass) {
		this.topicClass = topicClass;
	}

	/**
	 * Get the location where the topic is located (relative to the current opened one)
	 * 
	 * @return the location
	 */
	public String getLocation() {
		return this.location;
	}

	/**
	 * Set the location where the topic is located (relative to the current opened one)
	 * 
	 * @param location
	 *            the location
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return The label which should be used for this reference spec.
	 */
	public String getDisplayLabel() {
		return displayLabel;
	}

	/**
	 * Sets the label which should be used for this reference spec.
	 * 
	 * @param displayLabel
	 *            The display label.
	 */
	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}

  /**
   * Build a href.
   * 
   * @param elementNode
   *          the element node
   * @param contextNode
   *          the context node of this reference
   * @param baseURL
   *          the URL of the referenced document
   * @param contextURL
   *          the URL the href is made relative to
   * 
   * @return the string representation of the href.
   */
	public static String buildHref(Element elementNode, AuthorNode contextNode,
			URL baseURL, URL contextURL) {
		return buildReferenceHref(elementNode, contextNode, baseURL, contextURL, false);
	}
	
	/**
	 * Builds path, '#' and id parts. With a relative path "a.dita", an element "p1" inside topic
	 * "t1" gives "a.dita#t1/p1". The same element in the same file and topic, with the option on,
	 * gives "#./p1". A root topic in another file gives just "a.dita". baseURL must not be null,
	 * because equals is called on it below.
	 */
	public static String buildReferenceHref(Element elementNode, AuthorNode contextNode,
		      URL baseURL, URL contextURL, boolean putRootIdAndPathInSameTopic) {
	    StringBuilder id = new StringBuilder();
	    String subRef;
	    String topicPath = "";
	    boolean isRootTopicId = false;
	    Node classAtr = elementNode.getAttributes().getNamedItem("class");
	    if (classAtr != null 
	        && classAtr.getNodeValue().indexOf(" topic/topic ") != -1) {
	      // A topic whose parent is the document node is the root topic. Its href has no fragment
	      // and no '#'.
	      isRootTopicId = elementNode.getParentNode().getNodeType() == Node.DOCUMENT_NODE;
	      if(!isRootTopicId) {
            subRef = elementNode.getAttribute("id");
            if (subRef != null && !subRef.isEmpty()) {
              id.append(URLUtil.correct(subRef, false));
            }
	      }
	    } else {
	      subRef = elementNode.getAttribute("id");
	      if (subRef != null && !subRef.isEmpty()) {
	        id.append(URLUtil.correct(subRef, false));
	      }
	      String elementPath = DitaElementUtil.getTopicPath(elementNode);
	      String contextElementPath = DitaElementUtil.getContextTopicPath(contextNode);
          // The "./" same-topic shorthand needs all of: the same document, the same enclosing
          // topic, and the option enabled. A null contextNode counts as the same topic. When
          // putRootIdAndPathInSameTopic is set, the full topic path is always used.
          if (!putRootIdAndPathInSameTopic && Equaler.verifyEquals(baseURL, contextURL)
              && (contextNode == null || Equaler.verifyEquals(contextElementPath, elementPath))
              && Options.getInstance().getBooleanProperty("dita.same.topic.frag")) {
	        id.insert(0, "./");
	      } else {
	        if (!elementPath.isEmpty()) {
	          topicPath = URLUtil.correct(elementPath, false) + "/";
	          id.insert(0, topicPath);
	        }
	      }
	    }

	    String hrefPath = "";
	    // The path is also emitted when the id is empty, so an href into the current file is never
	    // left as a bare "#" or as nothing.
	    if(!baseURL.equals(contextURL) || id.length() == 0) {
	        hrefPath = URLUtil.correctAndMakeRelative(baseURL, contextURL, true, false);
	    }
	    // '#' is omitted only for a root topic.
	    id.insert(0, hrefPath + (isRootTopicId ? "" : "#"));
	    return id.toString();
	  }

	@Override
	public String toString() {
		return "Qname: " + this.qname + " reference: " + this.reference;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares topicClass, reference, location, qname, elementName and fragment. displayLabel,
		// filtered and sameTopic do not take part.
		if(obj instanceof ReferenceSpec) {
			return Equaler.verifyEquals(this.topicClass, ((ReferenceSpec) obj).topicClass)
				&& Equaler.verifyEquals(this.reference, ((ReferenceSpec) obj).reference)
				&& Equaler.verifyEquals(this.location, ((ReferenceSpec) obj).location)
				&& Equaler.verifyEquals(this.qname, ((ReferenceSpec) obj).qname)
				&& Equaler.verifyEquals(this.elementName, ((ReferenceSpec) obj).elementName)
				&& Equaler.verifyEquals(this.fragment, ((ReferenceSpec) obj).fragment);
		}
		
		return false;
	}

	/**
	 * Get the categories map.
	 */
	public static LinkedHashMap<String, List<String>> getCategories() {
		// Returns the shared static map itself. Changes made through it affect every caller.
		return CATEGORIES;
	}
	
	/**
	 * Get the category name with an index.
	 * 
	 * @param categoryIndex The category index.
	 * 
	 * @return The category name.
	 */
	public static String getCategoryName(final int categoryIndex) {
		// A negative or out-of-range index returns null. Index 0 is ALL.
		List<String> categoryList = new ArrayList<String>(CATEGORIES.keySet());
		for (int i = 0; i < categoryList.size(); i++) {
			if(i == categoryIndex) {
				return categoryList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Get the category names.
	 * 
	 * @return The category names.
	 */
	public static Set<String> getCategoryNames() {
		// A live key-set view of the shared map.
		return CATEGORIES.keySet();
	}
	
	/**
	 * Get the category names without "All".
	 * @return The category names
	 */
	public static Collection<String> getNonAllCategories() {
		// Works on a copy, so removing ALL does not alter the map.
		ArrayList<String> result = new ArrayList<String>(getCategoryNames());
		result.remove(ALL);
		return result;
	}
	
	/**
	 * Get the category names without "All" and "Topic".
	 * @return The category names
	 */
	public static Collection<String> getNonTopicCategories() {
		ArrayList<String> result = new ArrayList<String>(getCategoryNames());
		result.remove(TOPIC);
		result.remove(ALL);
		return result;
	}
	
	/**
	 * Set the filtered flag.
	 * 
	 * @param filtered The filtered flag.
	 */
	public void setFiltered(boolean filtered) {
		this.filtered = filtered;		
	}
	
	/**
	 * Is topic a filtered one.
	 */
	public boolean isFiltered() {
		return filtered;
	}

	/**
	 * @return <code>true</code> if it is a local match.
	 */
	public boolean isSameTopic() {
		return sameTopic;
	}
	
	/**
	 * @param sameTopic
	 *            <code>true</code> if it is a local match.
	 */
	public void setSameTopic(boolean sameTopic) {
		this.sameTopic = sameTopic;
	}

	/**
	 * @return the fragment
	 */
	public String getFragment() {
		return fragment;
	}

	/**
	 * @param fragment the fragment to set
	 */
	public void setFragment(String fragment) {
		this.fragment = fragment;
	}
}
