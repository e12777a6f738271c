/*
 * Gathers string constants for CSS keyword values and for pseudo-class and pseudo-element names,
 * declared as interface fields and so implicitly public, static and final. Because it extends
 * ContextPersistable, those extra values can also be reached through this type. Several names
 * share one string ("always", "default", "hidden", "collapse", "before", "after"), so comparing a
 * parsed value with equals cannot tell which constant was meant. The one derived field is an
 * unmodifiable set holding the two -oxy- selection pseudo-classes.
 */
package ro.dalvetec.ecss.css.values;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * List of values for CSS advanced properties or pseudo-classes.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED,
    fields = SkipLevel.PUBLIC,
    methods = SkipLevel.PUBLIC)
public interface CSSValues extends ContextPersistable {
  
  /**
   * Values of the show-placeholder setting; "always" and "default" are the same strings as ALWAYS
   * and DEFAULT below.
   */
  String SHOW_PLACEHOLDER_ALWAYS = "always";
  String SHOW_PLACEHOLDER_DEFAULT = "default";
  String SHOW_PLACEHOLDER_NO = "no";
  
  /**
   * Suffixes appended to a property name, e.g. "border-top" plus COLOR_SUFFIX gives
   * "border-top-color".
   */
  String COLOR_SUFFIX = "-color";
  String STYLE_SUFFIX = "-style";
  String WIDTH_SUFFIX = "-width";

  /**
   * CSS list-style-type keywords for numbered and bulleted markers, continued through UPPER_ROMAN.
   */
  String ARMENIAN = "armenian";
  String CIRCLE = "circle";
  String CJK_IDEOGRAPHIC = "cjk-ideographic";
  String DECIMAL = "decimal";
  String DECIMAL_LEADING_ZERO = "decimal-leading-zero";
  String DISC = "disc";
  String GEORGIAN = "georgian";
  String HEBREW = "hebrew";
  String HIRAGANA = "hiragana";
  String HIRAGANA_IROHA = "hiragana-iroha";
  String KATAKANA = "katakana";
  String KATAKANA_IROHA = "katakana-iroha";
  String LOWER_ALPHA = "lower-alpha";
  String LOWER_GREEK = "lower-greek";
  String LOWER_LATIN = "lower-latin";
  String LOWER_ROMAN = "lower-roman";
  /** CSS value list-style-type */
  String SQUARE = "square";
  String UPPER_ALPHA = "upper-alpha";
  String UPPER_LATIN = "upper-latin";
  String UPPER_ROMAN = "upper-roman";

  /** CSS value list-style-type */
  String BOX = "box";

  /** CSS value list-style-type */
  String CHECK = "check";

  /** CSS value list-style-type */
  String DIAMOND = "diamond";

  /** CSS value list-style-type */
  String HYPHEN = "hyphen";

  /**
   * Keywords drawn from several properties, such as display, font-weight, border-style,
   * text-align, font-size and white-space.
   */
  String BLOCK = "block";
  String BOLD = "bold";
  String BOLDER = "bolder";
  String CENTER = "center";
  String DASHED = "dashed";
  String DOTTED = "dotted";
  String DOUBLE = "double";
  String GROOVE = "groove";
  String INITIAL = "initial";
  String INLINE = "inline";
  String INSET = "inset";
  String ITALIC = "italic";
  String JUSTIFY = "justify";
  String JUSTIFY_ALL = "justify-all";
  String LARGE = "large";
  String LARGER = "larger";
  String LEFT = "left";
  String LIGHTER = "lighter";
  String LIST_ITEM = "list-item";
  String MEDIUM = "medium";
  String NONE = "none";
  /**
   * Same string as SHOW_PLACEHOLDER_DEFAULT.
   */
  String DEFAULT ="default";
  /**
   * Same string as VISIBILITY_HIDDEN.
   */
  String HIDDEN = "hidden";
  String NORMAL = "normal";
  String NOWRAP = "nowrap";
  String OBLIQUE = "oblique";
  String OUTSET = "outset";
  String PRE = "pre";
  String PRE_WRAP = "pre-wrap";
  String PRE_LINE = "pre-line";
  String RIDGE = "ridge";
  String RIGHT = "right";
  String SOLID = "solid";
  String SMALL = "small";
  String SMALL_CAPS = "small-caps";
  String BREAK_WORD = "break-word";
  String SMALLER = "smaller";
  String THICK = "thick";
  String THIN = "thin";
  String X_LARGE = "x-large";
  String X_SMALL = "x-small";
  String XX_LARGE = "xx-large";
  String XX_SMALL = "xx-small";
  /**
   * CSS display keywords for table layout.
   */
  String TABLE_ROW_GROUP = "table-row-group";
  String TABLE_HEADER_GROUP = "table-header-group";
  String TABLE_FOOTER_GROUP = "table-footer-group";
  String TABLE = "table";
  String INLINE_TABLE = "inline-table";
  String TABLE_ROW = "table-row";
  String TABLE_COLUMN_GROUP = "table-column-group";
  String TABLE_COLUMN = "table-column";
  String TABLE_CELL = "table-cell";
  String TABLE_CAPTION = "table-caption";
  
  /**
   * Structural pseudo-class names, stored without the leading colon.
   */
  String FIRST_CHILD = "first-child";
  String FIRST_OF_TYPE = "first-of-type";
  String LAST_OF_TYPE = "last-of-type";
  String ONLY_CHILD = "only-child";
  String ONLY_OF_TYPE = "only-of-type";
  String LAST_CHILD = "last-child";
  String EMPTY = "empty";
  String ROOT = "root";
  
  /**
   * Pseudo-element names; "before" and "after" equal BEFORE and AFTER further down.
   */
  String SELECTOR_BEFORE = "before";
  String SELECTOR_AFTER = "after";
  String SELECTOR_FOOTNOTE_CALL = "footnote-call";
  String SELECTOR_FOOTNOTE_MARKER = "footnote-marker";
  
  /**
   * "collapse" here equals the table border COLLAPSE value below.
   */
  String VISIBILITY_VISIBLE = "visible";
  String VISIBILITY_HIDDEN = "hidden";
  String VISIBILITY_COLLAPSE = "collapse";
  
  /**
   * Keywords of the CSS empty-cells property.
   */
  String EMPTY_CELLS_SHOW = "show";
  String EMPTY_CELLS_HIDE = "hide";

  String DISPLAY_IGNORED = "ignored";
  
  /**
   * Keywords of the CSS vertical-align property.
   */
  String BASELINE = "baseline";
  String MIDDLE = "middle";
  String SUB = "sub";
  String SUPER = "super";
  String TEXT_TOP = "text-top";
  String TEXT_BOTTOM = "text-bottom";
  String TOP = "top";
  String BOTTOM = "bottom";

  /**
   * Line keywords of the CSS text-decoration property.
   */
  String UNDERLINE = "underline";
  String OVERLINE = "overline";
  String LINE_THROUGH = "line-through";

  /**
   * Quote keywords used in the CSS content property.
   */
  String OPEN_QUOTE = "open-quote";
  String CLOSE_QUOTE = "close-quote";
  
  /**
   * Line styles; "wave" and "wavy" are distinct strings, so each must be matched on its own.
   */
  String DOT_DASH = "dot-dash";
  String DOT_DOT_DASH = "dot-dot-dash";
  String WAVE = "wave";
  String WAVY = "wavy";
  
  String LINK_DEFAULT_VALUE = "link-url-not-specified";
  
  /**
   * Keywords of the CSS text-transform property.
   */
  String CAPITALIZE="capitalize";
  String UPPERCASE="uppercase";
  String LOWERCASE="lowercase";
  
  /**
   * Keywords of the CSS background-repeat property.
   */
  String REPEAT="repeat";
  String NO_REPEAT="no-repeat";
  String REPEAT_X="repeat-x";
  String REPEAT_Y="repeat-y";
  
  /**
   * Keywords of the CSS direction and unicode-bidi properties.
   */
  String LTR="ltr";
  String RTL="rtl";
  
  String EMBED="embed"; 
  String BIDI_OVERRIDE="bidi-override";
  
  // Pseudo classes.
  /** Pseudo class hover. */
  String HOVER = "hover";
  String FOCUS = "focus";
  String FOCUS_WITHIN = "focus-within";
  /**
   * The two -oxy- selection names are the only members of SKIP_RELAYOUT_PSEUDO_CLASSES.
   */
  String OXY_SELECTED = "-oxy-selected"; 
  String OXY_SELECTION_INSIDE = "-oxy-selection-inside"; 
  /** Pseudo class nth-child. */
  String NTH_CHILD = "nth-child"; 
  /**
   * Functional pseudo-classes that take an argument, such as "2n+1".
   */
  String NTH_LAST_CHILD = "nth-last-child"; 
  String NTH_OF_TYPE = "nth-of-type"; 
  String NTH_LAST_OF_TYPE = "nth-last-of-type"; 

  /** Position absolute. */
  String ABSOLUTE = "absolute";
  /** Position relative. */
  String RELATIVE = "relative";
  /** Position fixed. */
  String FIXED = "fixed"; 
  /** Position static. */
  String STATIC = "static"; 
  /** Auto value. */
  String AUTO = "auto";
  /** Marker position outside. */
  String OUTSIDE = "outside";
  /** Marker position inside. */
  String INSIDE = "inside";
  /**
   * "always" also equals SHOW_PLACEHOLDER_ALWAYS, and "before"/"after" equal the SELECTOR_
   * constants.
   */
  String ALWAYS = "always";
  String AVOID = "avoid";
  String TEXT = "text";
  String AFTER = "after";
  String BEFORE = "before";
  String FIRST_LETTER = "first-letter";
  String FIRST = "first";
  
  String START = "start";
  String LAST = "last";
  String FIRST_EXCEPT = "first-except";
  String FOOTNOTE = "footnote";

  /** Landscape orientation. */
  String LANDSCAPE = "landscape";
  /** Portrait orientation. */
  String PORTRAIT = "portrait";

  /* Table border collapse. */
  String COLLAPSE = "collapse";
  /**
   * Pairs with COLLAPSE as the two border-collapse keywords.
   */
  String SEPARATE = "separate";

  /* Media types */
  String ALL = "all";
  
  /* Types of breaks */
  String AVOID_PAGE = "avoid-page";
  /**
   * Break-avoidance values that sit alongside AVOID_PAGE.
   */
  String AVOID_COLUMN = "avoid-column";
  String AVOID_REGION = "avoid-region";
  String REGION = "region";

  /**
   * Page side values for breaks.
   */
  String RECTO = "recto";
  String VERSO = "verso";
  String COLUMN = "column";

  /** Inherit value */
  String INHERIT = "inherit";
  /** Revert value */
  String REVERT = "revert";
  /** Unset value */
  String UNSET = "unset";
  /** Rotate value */
  String ROTATE = "rotate";

  /** Display inline-block */
  String INLINE_BLOCK = "inline-block";

  /** List-style-image from image */
  String FROM_IMAGE = "from-image";

  /** Value open */
  String OPEN = "open";

  /** Value closed */
  String CLOSED = "closed";
  /** Value end */
  String END = "end";
  /** Value manual */
  String MANUAL = "manual";

  /** Value yes */
  String YES = "yes";
  /** Value true */
  String TRUE = "true";
  /** Value fill */
  String FILL = "fill";

  /**
   * font-variant-ligatures keywords, each with a "no-" counterpart.
   */
  String COMMON_LIGATURES = "common-ligatures";
  String NO_COMMON_LIGATURES = "no-common-ligatures";
  String DISCRETIONARY_LIGATURES = "discretionary-ligatures";
  String NO_DISCRETIONARY_LIGATURES = "no-discretionary-ligatures";
  String HISTORICAL_LIGATURES = "historical-ligatures";
  String NO_HISTORICAL_LIGATURES = "no-historical-ligatures";
  String CONTEXTUAL = "contextual";
  String NO_CONTEXTUAL = "no-contextual";

  /**
   * font-variant-numeric keywords.
   */
  String ORDINAL = "ordinal";
  String SLASHED_ZERO = "slashed-zero";
  String LINING_NUMS = "lining-nums";
  String OLDSTYLE_NUMS = "oldstyle-nums";
  String PROPORTIONAL_NUMS = "proportional-nums";
  String TABULAR_NUMS = "tabular-nums";
  String DIAGONAL_FRACTIONS = "diagonal-fractions";
  String STACKED_FRACTIONS = "stacked-fractions";

  String USE_NONE = "use-none";
  String USE_OUTLINES = "use-outlines";
  String USE_THUMBS = "use-thumbs";
  
  String FULL_SCREEN = "full-screen";
  String SINGLE_PAGE = "single-page";
  String ONE_COLUMN = "one-column";
  String TWO_COLUMN_LEFT = "two-column-left";
  String TWO_COLUMN_RIGHT = "two-column-right";
  String TWO_PAGE_LEFT = "two-page-left";
  String TWO_PAGE_RIGHT = "two-page-right";
  
  /* Values for page-fit property */
  String FIT_PAGE = "fit-page";
  /**
   * Together with FIT_PAGE these make up the page-fit values.
   */
  String FIT_WIDTH = "fit-width";
  String FIT_HEIGHT = "fit-height";
  
  /**
   * Pseudo-classes that should skip relayout when managed.
   */
  Set<String> SKIP_RELAYOUT_PSEUDO_CLASSES = 
      Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(OXY_SELECTED,OXY_SELECTION_INSIDE)));



}
