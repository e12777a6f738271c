package ro.dalvetec.ecss.css;

import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Font;

/**
 * The computed CSS properties of a node: one value for each property key, or <code>null</code>
 * when the property keeps its initial value.
 */
public class Styles {

  /** The "background-color" property. */
  public static final int KEY_BACKGROUND_COLOR = 0;

  /** The "border-bottom-color" property. */
  public static final int KEY_BORDER_BOTTOM_COLOR = 1;

  /** The "border-bottom-style" property. */
  public static final int KEY_BORDER_BOTTOM_STYLE = 2;

  /** The "border-bottom-width" property. */
  public static final int KEY_BORDER_BOTTOM_WIDTH = 3;

  /** The "border-left-color" property. */
  public static final int KEY_BORDER_LEFT_COLOR = 4;

  /** The "border-left-style" property. */
  public static final int KEY_BORDER_LEFT_STYLE = 5;

  /** The "border-left-width" property. */
  public static final int KEY_BORDER_LEFT_WIDTH = 6;

  /** The "border-right-color" property. */
  public static final int KEY_BORDER_RIGHT_COLOR = 7;

  /** The "border-right-style" property. */
  public static final int KEY_BORDER_RIGHT_STYLE = 8;

  /** The "border-right-width" property. */
  public static final int KEY_BORDER_RIGHT_WIDTH = 9;

  /** The "border-top-color" property. */
  public static final int KEY_BORDER_TOP_COLOR = 10;

  /** The "border-top-style" property. */
  public static final int KEY_BORDER_TOP_STYLE = 11;

  /** The "border-top-width" property. */
  public static final int KEY_BORDER_TOP_WIDTH = 12;

  /** The "display" property. */
  public static final int KEY_DISPLAY = 13;

  /** The "-oxy-filtered-out" property. */
  public static final int KEY_FILTERED_OUT = 14;

  /** The "-oxy-foldable" property. */
  public static final int KEY_FOLDABLE = 15;

  /** The "font" property. */
  public static final int KEY_FONT = 16;

  /** The "font-weight" property. */
  public static final int KEY_FONT_WEIGHT = 17;

  /** The "color" property. */
  public static final int KEY_FOREGROUND_COLOR = 18;

  /** The "line-height" property. */
  public static final int KEY_LINE_HEIGHT = 19;

  /** The "margin-bottom" property. */
  public static final int KEY_MARGIN_BOTTOM = 20;

  /** The "margin-left" property. */
  public static final int KEY_MARGIN_LEFT = 21;

  /** The "margin-right" property. */
  public static final int KEY_MARGIN_RIGHT = 22;

  /** The "margin-top" property. */
  public static final int KEY_MARGIN_TOP = 23;

  /** The "content" property. */
  public static final int KEY_MIXED_CONTENT = 24;

  /** The "text-align" property. */
  public static final int KEY_TEXT_ALIGN = 25;

  /** The "text-decoration-color" property. */
  public static final int KEY_TEXT_DECORATION_COLOR = 26;

  /** The "text-decoration-line" property. */
  public static final int KEY_TEXT_DECORATION_LINE = 27;

  /** The "white-space" property. */
  public static final int KEY_WHITESPACE = 28;

  /** The "width" property. */
  public static final int KEY_WIDTH = 29;

  /** The "background-image" property. */
  public static final int KEY_BACKGROUND_IMAGE = 30;

  /** The "direction" property. */
  public static final int KEY_DIRECTION = 31;

  /** The "height" property. */
  public static final int KEY_HEIGHT = 32;

  /** The "-oxy-link-activation" property. */
  public static final int KEY_HYPERLINK_ACTIVATION_TYPE = 33;

  /** The "link" property. */
  public static final int KEY_LINK = 34;

  /** The "list-style-type" property. */
  public static final int KEY_LIST_STYLE_TYPE = 35;

  /** The "-oxy-not-foldable-child" property. */
  public static final int KEY_NOT_FOLDING_CHILD = 36;

  /** The "padding-bottom" property. */
  public static final int KEY_PADDING_BOTTOM = 37;

  /** The "padding-left" property. */
  public static final int KEY_PADDING_LEFT = 38;

  /** The "padding-right" property. */
  public static final int KEY_PADDING_RIGHT = 39;

  /** The "padding-top" property. */
  public static final int KEY_PADDING_TOP = 40;

  /** The "-oxy-placeholder-content" property. */
  public static final int KEY_PLACEHOLDER_CONTENT = 41;

  /** The "position" property. */
  public static final int KEY_POSITION = 42;

  /** The "-oxy-pseudo-level" property. */
  public static final int KEY_PSEUDO_LEVEL = 43;

  /** The "-oxy-show-placeholder" property. */
  public static final int KEY_SHOW_PLACEHOLDERS = 44;

  /** The "table-column-span" property. */
  public static final int KEY_TABLE_COLUMN_SPAN = 45;

  /** The "table-row-span" property. */
  public static final int KEY_TABLE_ROW_SPAN = 46;

  /** The "text-decoration-style" property. */
  public static final int KEY_TEXT_DECORATION_STYLE = 47;

  /** The "unicode-bidi" property. */
  public static final int KEY_UNICODE_BIDI = 48;

  /** The "visibility" property. */
  public static final int KEY_VISIBILITY = 49;

  /** The "-oxy-editable" property. */
  public static final int KEY_EDITABLE = 50;

  /** The "-oxy-folded" property. */
  public static final int KEY_FOLDED = 51;

  /** The "-oxy-direct-white-space" property. */
  public static final int KEY_DIRECT_WHITESPACE = 52;

  /** The "counter-reset" property: the counters an element starts, {@link CSSCounter}s. */
  public static final int KEY_COUNTER_RESET = 53;

  /** The "counter-increment" property: {@link CSSCounterIncrement}s. */
  public static final int KEY_COUNTER_INCREMENT = 54;

  /**
   * The number of property keys.
   */
  private static final int KEY_COUNT = 55;

  /**
   * The CSS name of each key.
   */
  private static final String[] NAMES = new String[] {
      "background-color",
      "border-bottom-color",
      "border-bottom-style",
      "border-bottom-width",
      "border-left-color",
      "border-left-style",
      "border-left-width",
      "border-right-color",
      "border-right-style",
      "border-right-width",
      "border-top-color",
      "border-top-style",
      "border-top-width",
      "display",
      "-oxy-filtered-out",
      "-oxy-foldable",
      "font",
      "font-weight",
      "color",
      "line-height",
      "margin-bottom",
      "margin-left",
      "margin-right",
      "margin-top",
      "content",
      "text-align",
      "text-decoration-color",
      "text-decoration-line",
      "white-space",
      "width",
      "background-image",
      "direction",
      "height",
      "-oxy-link-activation",
      "link",
      "list-style-type",
      "-oxy-not-foldable-child",
      "padding-bottom",
      "padding-left",
      "padding-right",
      "padding-top",
      "-oxy-placeholder-content",
      "position",
      "-oxy-pseudo-level",
      "-oxy-show-placeholder",
      "table-column-span",
      "table-row-span",
      "text-decoration-style",
      "unicode-bidi",
      "visibility",
      "-oxy-editable",
      "-oxy-folded",
      "-oxy-direct-white-space",
      "counter-reset",
      "counter-increment"
  };

  /**
   * @return The names of the CSS properties that the styles hold, in the order of their keys.
   */
  public static String[] getPropertyNames() {
    return NAMES.clone();
  }

  /**
   * The key of each CSS name.
   */
  private static final Map<String, Integer> KEYS = new HashMap<String, Integer>();
  static {
    for (int i = 0; i < NAMES.length; i++) {
      KEYS.put(NAMES[i], i);
    }
  }

  /**
   * The values, by key.
   */
  private final Object[] values = new Object[KEY_COUNT];

  /**
   * <code>true</code> if the styles depend only on the node and may be shared by equal nodes.
   */
  private final boolean cacheable;

  /**
   * Styles that may not be shared.
   */
  public Styles() {
    this(false);
  }

  /**
   * Constructor.
   *
   * @param cacheable <code>true</code> if the styles depend only on the node and may be shared by
   * equal nodes.
   */
  public Styles(boolean cacheable) {
    this.cacheable = cacheable;
  }

  /**
   * @return <code>true</code> if the styles may be shared by equal nodes.
   */
  public boolean canBeCached() {
    return cacheable;
  }

  /**
   * @return A copy of these styles, with the same values, that can be changed apart.
   */
  @Override
  public Styles clone() {
    Styles copy = new Styles(cacheable);
    System.arraycopy(values, 0, copy.values, 0, KEY_COUNT);
    return copy;
  }

  /**
   * Sets a property.
   *
   * @param key The property key, one of the <code>KEY_*</code> constants.
   * @param value The value, <code>null</code> for the initial value.
   */
  public void setProperty(int key, Object value) {
    values[key] = value;
  }

  /**
   * @param key The property key, one of the <code>KEY_*</code> constants.
   * @return The value, or <code>null</code> for the initial value.
   */
  public Object getProperty(int key) {
    return values[key];
  }

  /**
   * @param name A CSS property name, such as "color".
   * @return The value, or <code>null</code> for an initial value or an unknown property.
   */
  public Object getPropertyByName(String name) {
    Integer key = KEYS.get(name);
    return key != null ? values[key] : null;
  }

  /**
   * @param name A CSS property name.
   * @return <code>true</code> if the property passes from a parent to its children when not set.
   */
  public static boolean isInheritable(String name) {
    return name.startsWith("font") || "color".equals(name) || "line-height".equals(name)
        || "text-align".equals(name) || "white-space".equals(name) || "direction".equals(name)
        || "visibility".equals(name) || "list-style-type".equals(name) || "-oxy-editable".equals(name);
  }

  /**
   * @return The value of a key, or a default when not set.
   */
  private Object get(int key, Object defaultValue) {
    Object value = values[key];
    return value != null ? value : defaultValue;
  }

  /**
   * @return An integer key, 0 when not set.
   */
  private int getInt(int key) {
    Object value = values[key];
    return value instanceof Number ? ((Number) value).intValue() : 0;
  }

  /**
   * @return A boolean key.
   */
  private boolean getBoolean(int key, boolean defaultValue) {
    Object value = values[key];
    return value instanceof Boolean ? (Boolean) value : defaultValue;
  }

  /** @return The "display" property; "inline" by default. */
  public String getDisplay() {
    return (String) get(KEY_DISPLAY, "inline");
  }

  /** @return The "white-space" property; "normal" by default. */
  public String getWhitespace() {
    return (String) get(KEY_WHITESPACE, "normal");
  }

  /** @return The white space set on the node itself, or <code>null</code>. */
  public String getDirectWhitespace() {
    return (String) values[KEY_DIRECT_WHITESPACE];
  }

  /** @return The "direction" property; "ltr" by default. */
  public String getDirection() {
    return (String) get(KEY_DIRECTION, "ltr");
  }

  /** @return The "text-align" property; "left" by default. */
  public String getTextAlign() {
    return (String) get(KEY_TEXT_ALIGN, "left");
  }

  /** @return The "unicode-bidi" property; "normal" by default. */
  public Object getUnicodeBIDI() {
    return get(KEY_UNICODE_BIDI, "normal");
  }

  /** @return The "visibility" property; "visible" by default. */
  public Object getVisibility() {
    return get(KEY_VISIBILITY, "visible");
  }

  /** @return The "list-style-type" property; "disc" by default. */
  public Object getListStyleType() {
    return get(KEY_LIST_STYLE_TYPE, "disc");
  }

  /** @return The "position" property; "static" by default. */
  public String getPosition() {
    Object position = get(KEY_POSITION, "static");
    return position instanceof String ? ((String) position).intern() : String.valueOf(position);
  }

  /** @return The font. */
  public Font getFont() {
    return (Font) values[KEY_FONT];
  }

  /** @return The font weight. */
  public int getFontWeight() {
    return getInt(KEY_FONT_WEIGHT);
  }

  /** @return The text color. */
  public Color getColor() {
    return (Color) values[KEY_FOREGROUND_COLOR];
  }

  /** @return The background color, or <code>null</code> for transparent. */
  public Color getBackgroundColor() {
    return (Color) values[KEY_BACKGROUND_COLOR];
  }

  /** @return The background image, or <code>null</code>. */
  public URIContent getBackgroundImage() {
    return (URIContent) values[KEY_BACKGROUND_IMAGE];
  }

  /** @return The color of the text decoration, or <code>null</code> for the text color. */
  public Color getTextDecorationColor() {
    return (Color) values[KEY_TEXT_DECORATION_COLOR];
  }

  /** @return The text decoration lines, or <code>null</code>. */
  public String[] getTextDecorationLine() {
    return (String[]) values[KEY_TEXT_DECORATION_LINE];
  }

  /** @return The text decoration style; "solid" by default. */
  public String getTextDecorationStyle() {
    return (String) get(KEY_TEXT_DECORATION_STYLE, "solid");
  }

  /** @return The width, or <code>null</code> for auto. */
  public RelativeLength getWidth() {
    return (RelativeLength) values[KEY_WIDTH];
  }

  /** @return The height, or <code>null</code> for auto. */
  public RelativeLength getHeight() {
    return (RelativeLength) values[KEY_HEIGHT];
  }

  /** @return The top margin, or <code>null</code>. */
  public RelativeLength getMarginTop() {
    return (RelativeLength) values[KEY_MARGIN_TOP];
  }

  /** @return The bottom margin, or <code>null</code>. */
  public RelativeLength getMarginBottom() {
    return (RelativeLength) values[KEY_MARGIN_BOTTOM];
  }

  /** @return The left margin, or <code>null</code>. */
  public RelativeLength getMarginLeft() {
    return (RelativeLength) values[KEY_MARGIN_LEFT];
  }

  /** @return The right margin, or <code>null</code>. */
  public RelativeLength getMarginRight() {
    return (RelativeLength) values[KEY_MARGIN_RIGHT];
  }

  /** @return The top padding, relative to the width of the container, or <code>null</code>. */
  public RelativeLength getPaddingTop() {
    return (RelativeLength) values[KEY_PADDING_TOP];
  }

  /** @return The bottom padding, relative to the width of the container, or <code>null</code>. */
  public RelativeLength getPaddingBottom() {
    return (RelativeLength) values[KEY_PADDING_BOTTOM];
  }

  /** @return The left padding, relative to the width of the container, or <code>null</code>. */
  public RelativeLength getPaddingLeft() {
    return (RelativeLength) values[KEY_PADDING_LEFT];
  }

  /** @return The right padding, relative to the width of the container, or <code>null</code>. */
  public RelativeLength getPaddingRight() {
    return (RelativeLength) values[KEY_PADDING_RIGHT];
  }

  /** @return The top border width, 0 when the border style is none. */
  public int getBorderTopWidth() {
    return borderWidth(KEY_BORDER_TOP_WIDTH, KEY_BORDER_TOP_STYLE);
  }

  /** @return The bottom border width, 0 when the border style is none. */
  public int getBorderBottomWidth() {
    return borderWidth(KEY_BORDER_BOTTOM_WIDTH, KEY_BORDER_BOTTOM_STYLE);
  }

  /** @return The left border width, 0 when the border style is none. */
  public int getBorderLeftWidth() {
    return borderWidth(KEY_BORDER_LEFT_WIDTH, KEY_BORDER_LEFT_STYLE);
  }

  /** @return The right border width, 0 when the border style is none. */
  public int getBorderRightWidth() {
    return borderWidth(KEY_BORDER_RIGHT_WIDTH, KEY_BORDER_RIGHT_STYLE);
  }

  /**
   * @return The width of a border side; a side without a style or with "none" or "hidden" has none.
   */
  private int borderWidth(int widthKey, int styleKey) {
    Object style = values[styleKey];
    if (style == null || "none".equals(style) || "hidden".equals(style)) {
      return 0;
    }
    return getInt(widthKey);
  }

  /** @return <code>true</code> if a side has a border. */
  public boolean hasBorder() {
    return getBorderTopWidth() > 0 || getBorderBottomWidth() > 0 || getBorderLeftWidth() > 0
        || getBorderRightWidth() > 0;
  }

  /** @return The counters the node starts ("counter-reset" property), empty when none. */
  public CSSCounter[] getCounterReset() {
    CSSCounter[] counters = (CSSCounter[]) values[KEY_COUNTER_RESET];
    return counters != null ? counters : new CSSCounter[0];
  }

  /** @return The counters the node steps ("counter-increment" property), empty when none. */
  public CSSCounterIncrement[] getCounterIncrement() {
    CSSCounterIncrement[] increments = (CSSCounterIncrement[]) values[KEY_COUNTER_INCREMENT];
    return increments != null ? increments : new CSSCounterIncrement[0];
  }

  /** @return The generated content ("content" property), empty when there is none. */
  public StaticContent[] getMixedContent() {
    StaticContent[] content = (StaticContent[]) values[KEY_MIXED_CONTENT];
    return content != null ? content : new StaticContent[0];
  }

  /** @return The URL of the link the node stands for, or <code>null</code>. */
  public String getLinkURL() {
    return (String) values[KEY_LINK];
  }

  /** @return How a link is activated, or <code>null</code>. */
  public String getHyperlinkActivationType() {
    return (String) values[KEY_HYPERLINK_ACTIVATION_TYPE];
  }

  /** @return The names of the children that stay shown when the node is folded, or <code>null</code>. */
  public String[] getNonFoldableChildName() {
    return (String[]) values[KEY_NOT_FOLDING_CHILD];
  }

  /** @return The text shown in an empty node, or <code>null</code>. */
  public String getPlaceholderContent() {
    return (String) values[KEY_PLACEHOLDER_CONTENT];
  }

  /** @return When placeholders are shown ("always", "no"...), or <code>null</code>. */
  public Object getShowPlaceholders() {
    return values[KEY_SHOW_PLACEHOLDERS];
  }

  /** @return The level of the pseudo-element these styles are for, 0 for a node. */
  public int getPseudoLevel() {
    return getInt(KEY_PSEUDO_LEVEL);
  }

  /** @return The number of columns a table cell spans, or <code>null</code>. */
  public Integer getTableColumnSpan() {
    return (Integer) values[KEY_TABLE_COLUMN_SPAN];
  }

  /** @return The number of rows a table cell spans, or <code>null</code>. */
  public Integer getTableRowSpan() {
    return (Integer) values[KEY_TABLE_ROW_SPAN];
  }

  /** @return <code>true</code> if the node may be edited; the default. */
  public boolean isEditable() {
    return getBoolean(KEY_EDITABLE, true);
  }

  /** @return <code>true</code> if the node can be folded. */
  public boolean isFoldable() {
    return getBoolean(KEY_FOLDABLE, false);
  }

  /** @return <code>true</code> if the node starts folded. */
  public boolean isFolded() {
    return getBoolean(KEY_FOLDED, false);
  }

  /**
   * @return <code>true</code> if the profiling conditions applied exclude the node (it is shown
   *         only while the excluded content is shown).
   */
  public boolean isFilteredOut() {
    return getBoolean(KEY_FILTERED_OUT, false);
  }

  /** @return <code>true</code> if the node is not shown: display none or filtered out. */
  public boolean isInvisible() {
    return "none".equals(getDisplay()) || getBoolean(KEY_FILTERED_OUT, false);
  }

  /** @return <code>true</code> for an inline or inline-block node. */
  public boolean isInline() {
    String display = getDisplay();
    return "inline".equals(display) || "inline-block".equals(display) || "inline-table".equals(display);
  }

  /** @return <code>true</code> if the display is exactly "inline". */
  public boolean isInlineInCSS() {
    return "inline".equals(getDisplay());
  }

  /** @return <code>true</code> if the display is exactly "inline-block". */
  public boolean isInlineBlockInCSS() {
    return "inline-block".equals(getDisplay());
  }

  /** @return <code>true</code> for a list item. */
  public boolean isListItem() {
    return "list-item".equals(getDisplay());
  }

  /** @return <code>true</code> for a table. */
  public boolean isTable() {
    String display = getDisplay();
    return "table".equals(display) || "inline-table".equals(display);
  }

  /** @return <code>true</code> for a table row. */
  public boolean isTableRow() {
    return "table-row".equals(getDisplay());
  }

  /** @return <code>true</code> for a table cell. */
  public boolean isTableCell() {
    return "table-cell".equals(getDisplay());
  }

  /** @return <code>true</code> for a table caption. */
  public boolean isTableCaption() {
    return "table-caption".equals(getDisplay());
  }

  /** @return <code>true</code> for a group of table columns. */
  public boolean isTableColumnGroup() {
    return "table-column-group".equals(getDisplay());
  }

  /** @return <code>true</code> for a table header group. */
  public boolean isTableHeaderGroup() {
    return "table-header-group".equals(getDisplay());
  }

  /** @return <code>true</code> for a table footer group. */
  public boolean isTableFooterGroup() {
    return "table-footer-group".equals(getDisplay());
  }

  /** @return <code>true</code> for a group of table rows. */
  public boolean isTableRowGroup() {
    return "table-row-group".equals(getDisplay());
  }

  /** @return <code>true</code> for a part of a table other than the table itself. */
  public boolean isInTable() {
    return getDisplay().startsWith("table-");
  }

  /** @return <code>true</code> if the node takes the display of its content ("-oxy-morph"). */
  public boolean isMorphDisplay() {
    return "-oxy-morph".equals(getDisplay());
  }

  /** @return <code>true</code> if the node is shown as a change bar. */
  public boolean isChangebarDisplay() {
    return "-oxy-changebar".equals(getDisplay());
  }
}
