package ro.dalvetec.exml.editor.jb.cards;

import java.awt.Color;

import ro.dalvetec.ui.Icons;

/**
 * Code for everything that affects the layout of the cards.
 */
public class EventStyle {
  
  /**
   * Colour for the content panel background in the light theme.
   */
  public static final Color BG_GRAY = new Color(230,230,230);
  
  /**
   * Mid gray colour.
   */
  public static final Color MID_GRAY = new Color(125,125,125);

  /**
   * Colour for the content panel background in the dark theme.
   */
  public static final Color SCROLL_TRACK = new Color(110,110,110);
  
  /**
   * Spacing between cards, px
   */
  public static final int CARD_SPACING = 15;
  
  /**
   * Horizontal spacing between cards
   */
  public static final int GAP = 10;

  /**
   * Thumb size, equal to the welcome font size.
   */
  public static final int THUMB_SIZE = WelcomeFonts.getFontSize();

  /**
   * Icon padding, px.
   */
  public static final int ICON_PADDING = 20;

  /**
   * No inset.
   */
  public static final int NO_INSET = 0;
  
  /**
   * Padding, px.
   */
  public static final int PADDING = 7;
  
  /**
   * Small padding, px.
   */
  public static final int PAD_SMALL = 7;

  /**
   * Width of a card, px.
   */
  public static final int CARD_WIDTH = 200;

  /**
   * Twice the welcome font size.
   */
  public static final int DOUBLE_THUMB = 2 * WelcomeFonts.getFontSize();

  /**
   * Width of the default event icon.
   */
  public static final int ICON_WIDTH = Icons.getIcon("/images/evs_failed_event.png").getIconWidth();

  /**
   * White, for dark backgrounds
   */
  public static final Color WHITE = new Color(255,255,255);

  /**
   * Slightly off-white to match the light theme
   */
  public static final Color OFF_WHITE = new Color(245,245,245);

  /**
   * A kind of gray that maches the dark theme.
   */
  public static final Color DARK_GRAY = new Color(110,110,110);
  
  /**
   * A kind of gray that matches the dark content panel
   */
  public static final Color DARKER_GRAY = new Color(95,95,95);

  /**
   * Light gray, used for secondary text in the dark theme.
   */
  public static final Color LIGHT_GRAY = new Color(230,230,230);
}
