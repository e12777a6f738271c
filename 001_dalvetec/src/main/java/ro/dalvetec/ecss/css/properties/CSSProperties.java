package ro.dalvetec.ecss.css.properties;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Extends OxyCSSProperties, so the standard CSS names here and the -oxy- extension names are both
 * reachable through this one type. Every value is the property name as written in a stylesheet, in
 * lower case with hyphens.
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.PUBLIC, methods = SkipLevel.PUBLIC)
public interface CSSProperties extends OxyCSSProperties {

  /* Properties DashConstants */
  public static final String BACKGROUND_COLOR = "background-color";
  public static final String BACKGROUND_IMAGE = "background-image";

  /**
   * Shorthand: background-color, background-image and the three names below are its longhands.
   * Each is a separate string, so matching the shorthand does not match a longhand.
   */
  public static final String BACKGROUND = "background";
  public static final String BACKGROUND_REPEAT = "background-repeat";
  public static final String BACKGROUND_POSITION = "background-position";
  public static final String BACKGROUND_SIZE = "background-size";
  /**
   * Shorthand for all four sides. Each side has its own shorthand, such as border-bottom, plus
   * color, style and width longhands, listed side by side below.
   */
  public static final String BORDER = "border";
  public static final String BORDER_BOTTOM = "border-bottom";
  public static final String BORDER_BOTTOM_COLOR = "border-bottom-color";
  public static final String BORDER_BOTTOM_STYLE = "border-bottom-style";
  public static final String BORDER_BOTTOM_WIDTH = "border-bottom-width";
  public static final String BORDER_COLOR = "border-color";
  public static final String BORDER_LEFT = "border-left";
  public static final String BORDER_LEFT_COLOR = "border-left-color";
  public static final String BORDER_LEFT_STYLE = "border-left-style";
  public static final String BORDER_LEFT_WIDTH = "border-left-width";
  public static final String BORDER_RIGHT = "border-right";
  public static final String BORDER_RIGHT_COLOR = "border-right-color";
  public static final String BORDER_RIGHT_STYLE = "border-right-style";
  public static final String BORDER_RIGHT_WIDTH = "border-right-width";
  public static final String BORDER_STYLE = "border-style";
  public static final String BORDER_TOP = "border-top";
  public static final String BORDER_TOP_COLOR = "border-top-color";
  public static final String BORDER_TOP_STYLE = "border-top-style";
  public static final String BORDER_TOP_WIDTH = "border-top-width";
  public static final String BORDER_WIDTH = "border-width";
  /**
   * Shorthand for the four corner radii that follow.
   */
  public static final String BORDER_RADIUS = "border-radius";
  public static final String BORDER_TOP_LEFT_RADIUS = "border-top-left-radius";
  public static final String BORDER_TOP_RIGHT_RADIUS = "border-top-right-radius";
  public static final String BORDER_BOTTOM_RIGHT_RADIUS = "border-bottom-right-radius";
  public static final String BORDER_BOTTOM_LEFT_RADIUS = "border-bottom-left-radius";

  /**
   * The content property is where oxy_htmlContent and oxy_audio are placed. Those functions add
   * "content", "width" and "height" as their own string literals, so editing these constants does
   * not change their keys.
   */
  public static final String COLOR = "color";
  public static final String CONTENT = "content";
  public static final String DISPLAY = "display";
  public static final String FONT = "font";
  public static final String FONT_FAMILY = "font-family";
  public static final String FONT_SIZE = "font-size";
  public static final String FONT_STYLE = "font-style";
  /**
   * The value is the bare name "src", not "font-src": it is the src descriptor of a font-face
   * rule. The constant name and its value therefore differ.
   */
  public static final String FONT_SRC = "src";
  public static final String FONT_VARIANT = "font-variant";
  public static final String OVERFLOW_WRAP = "overflow-wrap";
  public static final String FONT_WEIGHT = "font-weight";
  public static final String LINE_HEIGHT = "line-height";
  /**
   * Longhands of the list-style shorthand declared further below.
   */
  public static final String LIST_STYLE_TYPE = "list-style-type";
  public static final String LIST_STYLE_POSITION = "list-style-position";
  public static final String LIST_STYLE_IMAGE = "list-style-image";

  /**
   * Shorthand for the four margin-* longhands below; padding follows the same pattern.
   */
  public static final String MARGIN = "margin";
  public static final String MARGIN_BOTTOM = "margin-bottom";
  public static final String MARGIN_LEFT = "margin-left";
  public static final String MARGIN_RIGHT = "margin-right";
  public static final String MARGIN_TOP = "margin-top";
  /**
   * Shorthand for outline-style, outline-color and outline-width.
   */
  public static final String OUTLINE = "outline";
  public static final String OUTLINE_STYLE = "outline-style";
  public static final String OUTLINE_COLOR = "outline-color";
  public static final String OUTLINE_WIDTH = "outline-width";
  public static final String PAGE = "page";
  public static final String PADDING = "padding";
  public static final String PADDING_BOTTOM = "padding-bottom";
  public static final String PADDING_LEFT = "padding-left";
  public static final String PADDING_RIGHT = "padding-right";
  public static final String PADDING_TOP = "padding-top";

  public static final String TEXT_ALIGN = "text-align";
  public static final String TEXT_INDENT = "text-indent";
  public static final String WHITE_SPACE = "white-space";

  public static final String TEXT_TRANSFORM = "text-transform";
  public static final String WIDTH = "width";

  public static final String HEIGHT = "height";
  public static final String MIN_HEIGHT = "min-height";
  public static final String MAX_HEIGHT = "max-height";
  public static final String MIN_WIDTH = "min-width";
  public static final String MAX_WIDTH = "max-width";
  /**
   * In CSS, border-spacing and empty-cells take effect only in the separated border model, that
   * is, when border-collapse is separate.
   */
  public static final String BORDER_SPACING = "border-spacing";
  public static final String VISIBILITY = "visibility";
  public static final String EMPTY_CELLS = "empty-cells";
  public static final String VERTICAL_ALIGN = "vertical-align";
  /**
   * Shorthand; text-decoration-line, text-decoration-style and text-decoration-color are its
   * longhands.
   */
  public static final String TEXT_DECORATION = "text-decoration";
  public static final String TEXT_DECORATION_LINE = "text-decoration-line";
  public static final String TEXT_DECORATION_STYLE = "text-decoration-style";
  public static final String TEXT_DECORATION_COLOR = "text-decoration-color";
  public static final String COUNTER_RESET = "counter-reset";
  public static final String COUNTER_INCREMENT = "counter-increment";

	/**
	 * Shorthand property for the list-style-type, list-style-image, and list-style-position properties.<br>
	 * 
	 * list-style-type<br>
	 * Specifies the list bullet/marker;<br>
	 * list-style-position<br>
	 * Specifies where the bullet/marker should appear in the list; and<br>
	 * list-style-image<br>
	 * Specifies the list bullet/marker as an image;<br>
	 */
  public static final String LIST_STYLE = "list-style";
  /**
   * direction and unicode-bidi act together on bidirectional text; unicode-bidi decides whether
   * direction opens an embedding or an override.
   */
  public static final String DIRECTION = "direction";
  public static final String UNICODE_BIDI = "unicode-bidi";
  public static final String LETTER_SPACING = "letter-spacing";
  
  public static final String POSITION = "position";
  /**
   * Only the constant names carry the _PROPERTY suffix. The values are the plain CSS names top,
   * bottom, left and right, which apply to positioned boxes.
   */
  public static final String TOP_PROPERTY = "top";
  public static final String BOTTOM_PROPERTY = "bottom";
  public static final String LEFT_PROPERTY = "left";
  public static final String RIGHT_PROPERTY = "right";
  /**
   * CSS3 fragmentation names. The CSS 2.1 page-break-* names below are separate strings, so code
   * that looks up one set does not see values given with the other.
   */
  public static final String BREAK_BEFORE = "break-before";
  public static final String BREAK_AFTER = "break-after";
  public static final String BREAK_INSIDE = "break-inside";
  
  public static final String PAGE_BREAK_BEFORE = "page-break-before";
  public static final String PAGE_BREAK_AFTER = "page-break-after";
  public static final String PAGE_BREAK_INSIDE = "page-break-inside";
  
  /**
   * string-set copies element text into named strings that generated content, such as page
   * headers, can reuse.
   */
  public static final String STRING_SET = "string-set";
  
  public static final String FLOAT = "float";

	/**
	 * Extension CSS for setting the row span corresponding to an element
	 * Default value 1 the element would not occupy more than one row
	 */
	public static final String TABLE_ROW_SPAN = "table-row-span";

	/**
	 * Extension CSS for setting the column span corresponding to an element
	 * Default value 1 the element would not occupy more than one column
	 */
	public static final String TABLE_COLUMN_SPAN = "table-column-span";

	/**
	 * Specifies the placement of a table caption.<br>
	 * <br>
	 * This property must be used with <table>.<br>
	 * <br>
	 * Tip: Also look at the border, padding, text-align, and vertical-align properties.<br>
	 */
	public static final String CAPTION_SIDE = "caption-side";

	/**
	 * Sets the layout algorithm to be used for a table.<br>
	 * <br>
	 * The automatic algorithm is commonly used. The column width is set by the widest unbreakable content. The table may be wider than the width attribute specifies.<br>
	 * The fixed algorithm sets the column widths by the width of each column. The table is as wide as the width attribute specifies.<br>
	 */
	public static final String TABLE_LAYOUT = "table-layout";

	/**
	 * Specifies whether or not table borders should be collapsed.
	 */
	public static final String BORDER_COLLAPSE = "border-collapse";

	/**
	 * Specifies the size of a page box. The size can be:<br>
	 * 
	 * absolute values (br><br>
	 * 
	 * auto (default value)<br>
	 * landscape<br>
	 * portrait<br>
	 */
	public static final String SIZE = "size";
	
	/**
 	 * <b>CSS 2.1</b><br>
 	 * Specifies the minimum number of lines that must be left at the top of a page
     * when a page break occurs inside an element.
 	 */
	public static final String WIDOWS = "widows";

	/**
 	 * <b>CSS 2.1</b><br>
 	 * Specifies the minimum number of lines that must be left at the bottom of a page
     * when a page break occurs inside an element.
 	 */
	public static final String ORPHANS = "orphans";	  

	/**
	 * <b>CSS 3</b></br>
	 * Specifies the number of columns an element should span across.
	 */
	public static final String COLUMN_SPAN = "column-span";

	/**
	 * <b>CSS3</b><br>
	 * Transforms an element by moving, rotating, turning, skewing, and scaling it.
	 */
	public static final String TRANSFORM = "transform";

	/**
	 * Sets the rotation to be applied to images along all the stylesheets declared in FO document.
	 */
	public static final String TRANSFORM_ROTATION = "transform-rotation";

	/**
	 * Sets the image resolution to be used for images along all the stylesheets declared in FO document.
	 */
	public static final String IMAGE_RESOLUTION = "image-resolution";

	/**
	 * Defines the behavior of the bookmark.It could have any property value accepted by display
	 * property from CSS and it also could have the 'none' value.
	 */
	public static final String BOOKMARK_LEVEL = "bookmark-level";

	/**
	 * Sets the bookmark content to be displayed in Bookmark Panel of PDF Viewer.
	 */
	public static final String BOOKMARK_LABEL = "bookmark-label";

	/**
	 * Allows you to control the state of the bookmarks by defining the visibility
	 * and also by setting the appearance of the bookmark text.The bookmark-state
	 * could have the value: 'open-active', 'open-normal', 'closet-active', 'closed-normal'.<br>
	 * The state just define the visibility of the bookmark.
	 */
	public static final String BOOKMARK_STATE = "bookmark-state";

	/**
	 * <b>CSS3</b></br>
	 * Specifies how words should be hyphenated when text wraps. The possible values for this property are:
     * none - prevents hyphenation (even when characters like &#8203; are used to suggest hyphenation);
     * manual - only creates hyphenation points when characters like	&#8203; or &shy; are present;
     * auto - lets the browser determine how words should break (when necessary).
     * <br>
	 */
	public static final String HYPHENS = "hyphens";
	
	/**
     * Specifies the alignment of an inline-level element inside a line box. 
     * The default value is 'baseline'.The value could be : 'auto', 'baseline', before-edge', 'text-before-edge', 
     * middle', 'central', 'after-edge', 'text-after-edge', 'ideographic', 'alphabetic', 'hanging', 'mathematical'.
     */
	public static final String ALIGNMENT_BASELINE = "alignment-baseline";
	
	 /**
     * Specifies the <i>font-variant-ligatures</i> along a fo document.
     * Possible values : normal|none|[common-ligatures|no-common-ligatures]||[discretionary-ligatures|no-discretionary-ligatures]||[historical-ligatures|no-historical-ligatures]||[contextual|no-contextual]
     */
    public static final String FONT_VARIANT_LIGATURES = "font-variant-ligatures";
    
    /**
     * Specifies the <i>font-variant-alternates</i> along a fo document.
     * Possible values : normal || [stylistic( <feature-value-name> ) 
     *                              || historical-forms 
     *                              || styleset( <feature-value-name> #)
     *                              || character-variant( <feature-value-name> #)
     *                              || swash( <feature-value-name> )
     *                              || ornaments( <feature-value-name> ) 
     *                              || annotation( <feature-value-name> ) ]
     */
    public static final String FONT_VARIANT_ALTERNATES = "font-variant-alternates";
    
    /**
     * Specifies the <i>font-variant-numeric</i> along a fo document.
     * Possible values : normal || [ <numeric-figure-values>   ||
     *                                   <numeric-spacing-values>  ||
     *                                   <numeric-fraction-values> ||
     *                                   ordinal                   ||
     *                                   slashed-zero) ]
     */
    public static final String FONT_VARIANT_NUMERIC = "font-variant-numeric";
}
