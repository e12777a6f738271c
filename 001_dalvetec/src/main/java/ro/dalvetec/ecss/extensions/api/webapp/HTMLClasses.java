package ro.dalvetec.ecss.extensions.api.webapp;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * All HTML classes specific to ValteVik Web Author.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public interface HTMLClasses {
	
	/** Marker class name. */
	String MARKER = "oxy-marker";
  /** Class identifying an image content wrapper. */
	String IMAGE_WRAPPER = "oxy-imgwrapper";
	/** Class identifying document element, */
	String DOCUMENT = "oxy-document";
	/** Priority class enabling priority for an rule */
	String PRIORITY_BOOST = "x";
	/** Class prefix for the display accompanying sentinel markers */
	String SENTINEL_MARKER_DISPLAY_PREFIX = "oxy-marker-sentinel-display-";

	/** Class indentifying sentinel markers.*/
  String SENTINEL_MARKER = "oxy-sentinel-marker";
	
  /** Class indentifying marker inserted directly around an image */
  String IMAGE_MARKER = "oxy-image-marker";
  
  /** Class indentifying markers inserted directly before a DOM char */
  String START_SENTINEL_MARKER = "oxy-start-sentinel-marker";
  
  /** Class indentifying markers inserted directly after a DOM char */
  String END_SENTINEL_MARKER = "oxy-end-sentinel-marker";
  
	/** DOM elements that represent tags from source get this class persisted. */
	String SENTINEL = "tag";
	
	/** Prefix for old style tag diplay using prefix-and-tag-name HTML approach. */
	String SENTINEL_DISPLAY_PREFIX = "tag-";
		
	/** DOM elements that are elements and have no content whatsoever get this class persisted. */
	String EMPTY_PLACEHOLDER = "empty";
	
	/** Identifies an html content that is stationary. */
	String STATIC_CONTENT = "oxy-static";
	
	/** Labels have this class. */
	CharSequence LABEL = createLabel();
	
  /**
   * Because LABEL is set through a method call, it is not a compile-time constant. Other classes
   * read it at run time, and it cannot be used as a switch label or annotation value.
   */
  private static CharSequence createLabel() {
    final String LABEL = "oxy-label";
    return LABEL;
  }

	/** Label type */
	String LABEL_WIDTH_SPECIFIED = "oxy-width-label";
	
	/** Instructs the browser to enable text collapsing on text contents from this rule */
	String OXY_COLLAPSE_TEXT = "oxy-collapse-text";
	
	/** Elements with this class should toggle direction of sibling elements when the space key is pressed */
	String OXY_QUICK_UP_DOWN = "oxy-quick-up-down";
	
	/** A foldable section in the navigation tree */
	String FOLDABLE = "oxy-foldable";
	
	/**
	 * Bare class name without the oxy- prefix. Stylesheets and scripts must match this exact
	 * string.
	 */
	String FOLDED_BY_DEFAULT = "folded";

	/**
	 * Table container. Definition approximately satisfies the requirements to
	 * render the thead/tbody/tfoot/th elements as tabular elements.
	 */
	String TABLE_CONTAINER = "table-container";

	/**
	 * Kept as an abbreviated name. Renaming it changes the class emitted into the HTML.
	 */
	String GHOST_MARKER = "oxy-gh-marker";

	/**
	 * Class put on table rows that should be treated as filtered rows.
	 */
	public String FILTERED = "oxy-filtered";

	/**
	 * Class put on pseudo element markers that should be placed outside of the
	 * marked element. (right after/right before the mark element). 
	 */
	public String MARKER_PSEUDO_ELEMENT_OUTSIDE = "outside";
}
