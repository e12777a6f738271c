package ro.dalvetec.ecss.css.properties;

/**
 * The first group holds bare names and the next group holds the same names with the -oxy- prefix.
 * The two spellings are distinct strings, so a lookup by one does not match a declaration written
 * with the other.
 */
public interface OxyCSSProperties {

  /* List all OxyCSSProperties */
  public static final String DISPLAY_TAGS = "display-tags";
  public static final String FOLDABLE = "foldable";
  public static final String FOLDED = "folded";
  /**
   * The value reads not-foldable-child even though the constant name says NON; stylesheets must
   * use the value.
   */
  public static final String NON_FOLDABLE_CHILD = "not-foldable-child";
  public static final String SHOW_PLACEHOLDER = "show-placeholder";
  public static final String PLACEHOLDER_CONTENT = "placeholder-content";
  public static final String EDITABLE = "editable";

  /**
   * Prefixed counterparts of the seven names above, in the same order. Add a new name to both
   * groups so the pairs stay complete.
   */
  public static final String OXY_DISPLAY_TAGS = "-oxy-display-tags";
  public static final String OXY_FOLDABLE = "-oxy-foldable";
  public static final String OXY_FOLDED = "-oxy-folded";
  /**
   * Same spelling as the bare form, with the prefix: -oxy-not-foldable-child.
   */
  public static final String OXY_NON_FOLDABLE_CHILD = "-oxy-not-foldable-child";
  public static final String OXY_SHOW_PLACEHOLDER = "-oxy-show-placeholder";
  public static final String OXY_PLACEHOLDER_CONTENT = "-oxy-placeholder-content";
  public static final String OXY_EDITABLE = "-oxy-editable";

  /**
   * From here on most names exist only with the -oxy- prefix; LINK below is the exception and
   * pairs with OXY_LINK.
   */
  public static final String OXY_TAGS_BACKGROUND_COLOR = "-oxy-tags-background-color";
  public static final String OXY_TAGS_COLOR = "-oxy-tags-color";

  public static final String OXY_APPEND_CONTENT = "-oxy-append-content";
  public static final String OXY_PREPEND_CONTENT = "-oxy-prepend-content";

  /**
   * Like the first two groups, this name has both a prefixed and a bare form.
   */
  public static final String OXY_LINK = "-oxy-link";
  public static final String LINK = "link";

  public static final String OXY_PDF_TAG_TYPE = "-oxy-pdf-tag-type";
  public static final String OXY_ALT_TEXT = "-oxy-alt-text";

  public static final String OXY_PDF_META_TITLE = "-oxy-pdf-meta-title";
  public static final String OXY_PDF_META_AUTHOR = "-oxy-pdf-meta-author";
  public static final String OXY_PDF_META_DESCRIPTION = "-oxy-pdf-meta-description";
  public static final String OXY_PDF_META_KEYWORDS = "-oxy-pdf-meta-keywords";
  public static final String OXY_PDF_META_KEYWORD = "-oxy-pdf-meta-keyword";
  public static final String OXY_PDF_META_COPYRIGHT = "-oxy-pdf-meta-copyright";
  public static final String OXY_PDF_META_COPYRIGHTED = "-oxy-pdf-meta-copyrighted";
  public static final String OXY_PDF_META_COPYRIGHT_URL = "-oxy-pdf-meta-copyright-url";
  public static final String OXY_PDF_META_CUSTOM = "-oxy-pdf-meta-custom";

  /**
   * Extensions that sit beside the standard hyphens property declared in CSSProperties.
   */
  public static final String OXY_HYPHENATION_CHARACTER = "-oxy-hyphenation-character";
  public static final String OXY_HYPHENATION_PUSH_CHARACTER_COUNT = "-oxy-hyphenation-push-character-count";
  public static final String OXY_HYPHENATION_REMAIN_CHARACTER_COUNT = "-oxy-hyphenation-remain-character-count";

  public static final String OXY_STYLE = "-oxy-style";
  public static final String OXY_PAGE_GROUP = "-oxy-page-group";
  public static final String OXY_FORCE_PAGE_COUNT = "-oxy-force-page-count";
  public static final String OXY_INITIAL_PAGE_NUMBER = "-oxy-initial-page-number";
  /**
   * Crop offset goes together with the bleed property below, whose comment ties it to this offset.
   */
  public static final String OXY_CROP_OFFSET = "-oxy-crop-offset";
  public static final String OXY_CROP_BOX = "-oxy-crop-box";
  public static final String OXY_SCALE = "-oxy-scale";
  /**
   * Sets the bleed region for FO in order to support the cropping offset.
   * */
  public static final String BLEED = "bleed";
  public static final String OXY_SIMULATE_STYLE = "-oxy-simulate-style";
  /**
   * Column breaks have their own names, separate from break-before, break-after and break-inside
   * in CSSProperties. Setting one does not set the other.
   */
  public static final String OXY_COLUMN_BREAK_BEFORE = "-oxy-column-break-before";
  public static final String OXY_COLUMN_BREAK_AFTER = "-oxy-column-break-after";
  public static final String OXY_COLUMN_BREAK_INSIDE = "-oxy-column-break-inside";
  /**
   * The three conditionality names share a suffix but are independent properties, each set on its
   * own.
   */
  public static final String OXY_BORDERS_CONDITIONALITY = "-oxy-borders-conditionality";
  public static final String OXY_SPACE_BEFORE_CONDITIONALITY = "-oxy-space-before-conditionality";
  public static final String OXY_SPACE_AFTER_CONDITIONALITY = "-oxy-space-after-conditionality";

  /** 
   * Indicates the offset applied to the change bar from the right on recto page 
   * and from the left on verso page.
   */
  public static final String OXY_CHANGEBAR_OFFSET = "-oxy-changebar-offset";
  
  /** 
   * Indicates the style of the change-bar. There can be 3 styles of change bar:
   *       -Change Bar : only the outside bar is shown
   *       -&#124; : only the inside bar is shown
   *       -&#8253; : both inside and outside bar are shown
   */
  public static final String OXY_CHANGEBAR_STYLE = "-oxy-changebar-style";
  
  /** 
   * Indicates the placement of the change bar. There can be 2 types of change bar:
   *       -near-borders : draw change bar near element’s borders
   *       -separated : draw change bar at a separated distance as specified by the <i>changebar-offset</i> property.
   */
  public static final String OXY_CHANGEBAR_PLACEMENT = "-oxy-changebar-placement";
  
  /** 
   * Indicates the color of the change bar. Valid value are: 
   *        -current
   *        -invert
   *        -&color
   */
  public static final String OXY_CHANGEBAR_COLOR = "-oxy-changebar-color";
  
  /** 
   * Indicates the width of the change bar. Valid value are: 
   *        -normal
   *        -thick
   *        -&width
   */
  public static final String OXY_CHANGEBAR_WIDTH = "-oxy-changebar-width";
  
 /** 
  * When the caption of a table is repeated on other pages, this property tells if the caption will be displayed 
  * on next pages of the table.
  */
  public static final String OXY_CAPTION_REPEAT_ON_NEXT_PAGES = "-oxy-caption-repeat-on-next-pages";
  
  /** 
   * When the caption of a table is repeated on other pages, this property tells if the caption will 
   * be displayed only on next pages.
   */
  public static final String OXY_SHOW_ONLY_WHEN_CAPTION_REPEATED_ON_NEXT_PAGES = "-oxy-show-only-when-caption-repeated-on-next-pages";

  /**
   * When the text contains hyphens, this property tell if the lines will break 
   * at hyphen characters or not
   */
  public static final String OXY_AVOID_BREAKING_LINE_AT_HYPHENS = "-oxy-avoid-breaking-line-at-hyphens";
  
  /**
   * When the text contains hyphens, this property tell if the lines will break
   * at hyphen characters or not. If is set to true, the oxy-avoid-breaking-line-at-hyphens
   * value will be suppressed. 
   */
  public static final String OXY_BREAK_LINE_AT_HYPHENS = "-oxy-break-line-at-hyphens";

  /**
   * Sets the PDF Viewer's link trigger activation : onOpen, onClick or onHover.
   * <br>
   * <i>Note:</i> In order to have effect you have to set the action-type property to "GO_TO" operation.
   */
  public static final String OXY_LINK_ACTIVATION_TRIGGER = "-oxy-link-activation-trigger";
  
  /**
   * Set the floating toolbar position on the HTML view (top, bottom, left or right).
   */
  public static final String OXY_FLOATING_TOOLBAR = "-oxy-floating-toolbar";

	/**
	 * <b>Not standard Adobe CSS Property.</b><br>
	 * Specifies the way the PDF Viewer will behave while opened the generated PDF Document.<br>
	 * Preffered ZOOM factor. Used with Fit Window to pass into full screen mode with desired zoom instead of fitting
	 * the content into window.
	 */
	public static final String OXY_PDF_VIEWER_ZOOM = "-oxy-pdf-viewer-zoom";

	/**
	 * <b>Not standard Adobe CSS Property.</b><br>
	 * Specifies the way the PDF Viewer will behave while opened the generated PDF Document.<br>
	 * Preffered behaviuor regarding the toolbar. It can be set on ON or OFF (ON meaning hidden).
	 */
	public static final String OXY_PDF_VIEWER_HIDE_TOOLBAR = "-oxy-pdf-viewer-hide-toolbar";

	/**           
	 * <b>Not standard Adobe CSS Property.</b><br>                               
	 * Specifies the way the PDF Viewer will behave while opened the generated PDF Document.<br>
	 * Preffered behaviuor regarding the menubar. It can be set on ON or OFF (ON meaning hidden).
	 */
	public static final String OXY_PDF_VIEWER_HIDE_MENUBAR = "-oxy-pdf-viewer-hide-menubar";

	/**
	 * <b>Not standard Adobe CSS Property.</b><br>
	 * Specifies the way the PDF Viewer will behave while opened the generated PDF Document.<br>
	 * Preffered behaviuor regarding the window fitting at open. It can be set on ON or OFF(ON meaning fit).
	 */
	public static final String OXY_PDF_VIEWER_FIT_WINDOW = "-oxy-pdf-viewer-fit-window";
		  
	/**
	 * <b>Not standard Adobe CSS Property.</b><br>
	 * Specifies the way the PDF Viewer will behave while opened the generated PDF Document.<br>
	 * Preffered title behaviour. When it is ON the document title will be displayed instead of file name.
	 */
	public static final String OXY_PDF_VIEWER_DISPLAY_FILENAME = "-oxy-pdf-viewer-display-filename";

	/**
	 * <b>Not standard Adobe CSS Property.</b><br>
	 * Allows omitting the table header at a break.
	 */
	public static final String OXY_PDF_TABLE_OMIT_HEADER_BREAK = "-oxy-pdf-table-omit-header-at-break";
	
	/**
	 * <b>Not standard Adobe CSS Property.</b><br>
	 * Allows omitting the table footer at a break.
	 */
	public static final String OXY_PDF_TABLE_OMIT_FOOTER_BREAK = "-oxy-pdf-table-omit-footer-at-break";

	/**
	 *<b>Not standard Adobe CSS Property</b><br>
	 * Specifies the page mode of a document when is opened into PDF Viewer
	 */
	public static final String OXY_PDF_VIEWER_PAGE_MODE = "-oxy-pdf-viewer-page-mode";
	
	/**
	 *<b>Not standard Adobe CSS Property</b><br>
	 * Specifies the page layout of a document when is opened into PDF Viewer
	 */
	public static final String OXY_PDF_VIEWER_PAGE_LAYOUT = "-oxy-pdf-viewer-page-layout";

  /**
   * Draw an image on top of the element, optionally scaling it to fill the element's box.
   */
  public static final String OXY_FOREGROUND_IMAGE = "-oxy-foreground-image";
	/**
	 * Set the thumbnail of a video
	 */
  public static final String OXY_VIDEO_COVER = "-oxy-video-cover";

	public static final String OXY_PDF_EXTRACT_FILE = "-oxy-pdf-extract-file";

}
