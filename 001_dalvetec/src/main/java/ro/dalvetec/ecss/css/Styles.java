package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.editor.LazyValue;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Font;

/**
 * The styles.
 */
public class Styles {
  /** The key background color. */
  public static final int KEY_BACKGROUND_COLOR = 0;

  /** The key border bottom color. */
  public static final int KEY_BORDER_BOTTOM_COLOR = 1;

  /** The key border bottom style. */
  public static final int KEY_BORDER_BOTTOM_STYLE = 2;

  /** The key border bottom width. */
  public static final int KEY_BORDER_BOTTOM_WIDTH = 3;

  /** The key border left color. */
  public static final int KEY_BORDER_LEFT_COLOR = 4;

  /** The key border left style. */
  public static final int KEY_BORDER_LEFT_STYLE = 5;

  /** The key border left width. */
  public static final int KEY_BORDER_LEFT_WIDTH = 6;

  /** The key border right color. */
  public static final int KEY_BORDER_RIGHT_COLOR = 7;

  /** The key border right style. */
  public static final int KEY_BORDER_RIGHT_STYLE = 8;

  /** The key border right width. */
  public static final int KEY_BORDER_RIGHT_WIDTH = 9;

  /** The key border top color. */
  public static final int KEY_BORDER_TOP_COLOR = 10;

  /** The key border top style. */
  public static final int KEY_BORDER_TOP_STYLE = 11;

  /** The key border top width. */
  public static final int KEY_BORDER_TOP_WIDTH = 12;

  /** The key display. */
  public static final int KEY_DISPLAY = 13;

  /** The key filtered out. */
  public static final int KEY_FILTERED_OUT = 14;

  /** The key foldable. */
  public static final int KEY_FOLDABLE = 15;

  /** The key font. */
  public static final int KEY_FONT = 16;

  /** The key font weight. */
  public static final int KEY_FONT_WEIGHT = 17;

  /** The key foreground color. */
  public static final int KEY_FOREGROUND_COLOR = 18;

  /** The key line height. */
  public static final int KEY_LINE_HEIGHT = 19;

  /** The key margin bottom. */
  public static final int KEY_MARGIN_BOTTOM = 20;

  /** The key margin left. */
  public static final int KEY_MARGIN_LEFT = 21;

  /** The key margin right. */
  public static final int KEY_MARGIN_RIGHT = 22;

  /** The key margin top. */
  public static final int KEY_MARGIN_TOP = 23;

  /** The key mixed content. */
  public static final int KEY_MIXED_CONTENT = 24;

  /** The key text align. */
  public static final int KEY_TEXT_ALIGN = 25;

  /** The key text decoration color. */
  public static final int KEY_TEXT_DECORATION_COLOR = 26;

  /** The key text decoration line. */
  public static final int KEY_TEXT_DECORATION_LINE = 27;

  /** The key whitespace. */
  public static final int KEY_WHITESPACE = 28;

  /** The key width. */
  public static final int KEY_WIDTH = 29;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public Styles(boolean flag) {
    this.flag = flag;
  }

  /**
   * Constructor.
   */
  public Styles() {
  }

  /**
   * Can be cached.
   */
  public boolean canBeCached() {
    return false;
  }

  /**
   * Gets the background color.
   */
  public Object getBackgroundColor() {
    return null;
  }

  /**
   * Gets the background image.
   */
  public URIContent getBackgroundImage() {
    return null;
  }

  /**
   * Gets the border bottom width.
   */
  public int getBorderBottomWidth() {
    return 0;
  }

  /**
   * Gets the border left width.
   */
  public int getBorderLeftWidth() {
    return 0;
  }

  /**
   * Gets the border right width.
   */
  public int getBorderRightWidth() {
    return 0;
  }

  /**
   * Gets the border top width.
   */
  public int getBorderTopWidth() {
    return 0;
  }

  /**
   * Gets the color.
   */
  public Color getColor() {
    return null;
  }

  /**
   * Gets the direct whitespace.
   */
  public String getDirectWhitespace() {
    return null;
  }

  /**
   * Gets the direction.
   */
  public String getDirection() {
    return null;
  }

  /**
   * Gets the display.
   */
  public String getDisplay() {
    return null;
  }

  /**
   * Gets the font.
   */
  public Font getFont() {
    return null;
  }

  /**
   * Gets the font weight.
   */
  public int getFontWeight() {
    return 0;
  }

  /**
   * Gets the height.
   */
  public int getHeight() {
    return 0;
  }

  /**
   * Gets the hyperlink activation type.
   */
  public String getHyperlinkActivationType() {
    return null;
  }

  /**
   * Gets the link url.
   */
  public String getLinkURL() {
    return null;
  }

  /**
   * Gets the list style type.
   */
  public Object getListStyleType() {
    return null;
  }

  /**
   * Gets the margin bottom.
   */
  public RelativeLength getMarginBottom() {
    return null;
  }

  /**
   * Gets the margin left.
   */
  public RelativeLength getMarginLeft() {
    return null;
  }

  /**
   * Gets the margin right.
   */
  public RelativeLength getMarginRight() {
    return null;
  }

  /**
   * Gets the margin top.
   */
  public RelativeLength getMarginTop() {
    return null;
  }

  /**
   * Gets the mixed content.
   */
  public StaticContent[] getMixedContent() {
    return null;
  }

  /**
   * Gets the non foldable child name.
   */
  public String[] getNonFoldableChildName() {
    return null;
  }

  /**
   * Gets the padding bottom.
   */
  public LazyValue getPaddingBottom() {
    return null;
  }

  /**
   * Gets the padding left.
   */
  public LazyValue getPaddingLeft() {
    return null;
  }

  /**
   * Gets the padding right.
   */
  public LazyValue getPaddingRight() {
    return null;
  }

  /**
   * Gets the padding top.
   */
  public LazyValue getPaddingTop() {
    return null;
  }

  /**
   * Gets the placeholder content.
   */
  public String getPlaceholderContent() {
    return null;
  }

  /**
   * Gets the position.
   */
  public int getPosition() {
    return 0;
  }

  /**
   * Gets the property.
   */
  public Object getProperty(int value) {
    return null;
  }

  /**
   * Gets the property by name.
   */
  public String getPropertyByName(String text) {
    return null;
  }

  /**
   * Gets the pseudo level.
   */
  public int getPseudoLevel() {
    return 0;
  }

  /**
   * Gets the show placeholders.
   */
  public Object getShowPlaceholders() {
    return null;
  }

  /**
   * Gets the table column span.
   */
  public Integer getTableColumnSpan() {
    return null;
  }

  /**
   * Gets the table row span.
   */
  public Integer getTableRowSpan() {
    return null;
  }

  /**
   * Gets the text align.
   */
  public String getTextAlign() {
    return null;
  }

  /**
   * Gets the text decoration color.
   */
  public Color getTextDecorationColor() {
    return null;
  }

  /**
   * Gets the text decoration line.
   */
  public String[] getTextDecorationLine() {
    return null;
  }

  /**
   * Gets the text decoration style.
   */
  public String getTextDecorationStyle() {
    return null;
  }

  /**
   * Gets the unicode bidi.
   */
  public Object getUnicodeBIDI() {
    return null;
  }

  /**
   * Gets the visibility.
   */
  public Object getVisibility() {
    return null;
  }

  /**
   * Gets the whitespace.
   */
  public String getWhitespace() {
    return null;
  }

  /**
   * Gets the width.
   */
  public boolean getWidth() {
    return flag;
  }

  /**
   * Has border.
   */
  public boolean hasBorder() {
    return false;
  }

  /**
   * Tells if changebar display.
   */
  public boolean isChangebarDisplay() {
    return flag;
  }

  /**
   * Tells if editable.
   */
  public boolean isEditable() {
    return flag;
  }

  /**
   * Tells if foldable.
   */
  public boolean isFoldable() {
    return flag;
  }

  /**
   * Tells if folded.
   */
  public boolean isFolded() {
    return flag;
  }

  /**
   * Tells if in table.
   */
  public boolean isInTable() {
    return flag;
  }

  /**
   * Tells if inheritable.
   */
  public static boolean isInheritable(String text) {
    return false;
  }

  /**
   * Tells if inline.
   */
  public boolean isInline() {
    return flag;
  }

  /**
   * Tells if inline block in css.
   */
  public boolean isInlineBlockInCSS() {
    return flag;
  }

  /**
   * Tells if inline in css.
   */
  public boolean isInlineInCSS() {
    return flag;
  }

  /**
   * Tells if invisible.
   */
  public boolean isInvisible() {
    return flag;
  }

  /**
   * Tells if list item.
   */
  public boolean isListItem() {
    return flag;
  }

  /**
   * Tells if morph display.
   */
  public boolean isMorphDisplay() {
    return flag;
  }

  /**
   * Tells if table.
   */
  public boolean isTable() {
    return flag;
  }

  /**
   * Tells if table caption.
   */
  public boolean isTableCaption() {
    return flag;
  }

  /**
   * Tells if table cell.
   */
  public boolean isTableCell() {
    return flag;
  }

  /**
   * Tells if table column group.
   */
  public boolean isTableColumnGroup() {
    return flag;
  }

  /**
   * Tells if table footer group.
   */
  public boolean isTableFooterGroup() {
    return flag;
  }

  /**
   * Tells if table header group.
   */
  public boolean isTableHeaderGroup() {
    return flag;
  }

  /**
   * Tells if table row.
   */
  public boolean isTableRow() {
    return flag;
  }

  /**
   * Tells if table row group.
   */
  public boolean isTableRowGroup() {
    return flag;
  }

  /**
   * Sets the property.
   */
  public void setProperty(int value, Object value2) {
  }
}
