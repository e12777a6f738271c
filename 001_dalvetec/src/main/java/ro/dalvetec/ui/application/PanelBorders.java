package ro.dalvetec.ui.application;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Creates the borders of the panels, fields and cells of the application.
 */
public class PanelBorders {

  /**
   * The padding of the default panel border.
   */
  public static final int DEFAULT_GAP = 5;

  /**
   * Private constructor, static access only.
   */
  private PanelBorders() {
  }

  /**
   * Creates an empty border: a padding of the given sizes.
   *
   * @param top The top size.
   * @param left The left size.
   * @param bottom The bottom size.
   * @param right The right size.
   * @return The border.
   */
  public static Border createEmptyBorder(int top, int left, int bottom, int right) {
    return new EmptyBorder(top, left, bottom, right);
  }

  /**
   * Creates an empty border: a padding of the given sizes.
   *
   * @param top The top size.
   * @param left The left size.
   * @param bottom The bottom size.
   * @param right The right size.
   * @return The border.
   */
  public static Border createBorder(int top, int left, int bottom, int right) {
    return new EmptyBorder(top, left, bottom, right);
  }

  /**
   * Creates an empty border: a padding of the given sizes.
   *
   * @param top The top size.
   * @param left The left size.
   * @param bottom The bottom size.
   * @param right The right size.
   * @return The border.
   */
  public static Border createMargin(int top, int left, int bottom, int right) {
    return new EmptyBorder(top, left, bottom, right);
  }

  /**
   * Creates an empty border: a padding of the given sizes.
   *
   * @param top The top size.
   * @param left The left size.
   * @param bottom The bottom size.
   * @param right The right size.
   * @return The border.
   */
  public static Border createMarginBorder(int top, int left, int bottom, int right) {
    return new EmptyBorder(top, left, bottom, right);
  }

  /**
   * Creates an empty border: a padding of the given sizes.
   *
   * @param top The top size.
   * @param left The left size.
   * @param bottom The bottom size.
   * @param right The right size.
   * @return The border.
   */
  public static Border createInsetBorder(int top, int left, int bottom, int right) {
    return new EmptyBorder(top, left, bottom, right);
  }

  /**
   * Creates the default border of panels: a padding of {@link #DEFAULT_GAP} on each side.
   *
   * @return The border.
   */
  public static Border createDefaultBorder() {
    return new EmptyBorder(DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP);
  }

  /**
   * Creates the default border of panels: a padding of {@link #DEFAULT_GAP} on each side.
   *
   * @return The border.
   */
  public static Border createBorder() {
    return new EmptyBorder(DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP);
  }

  /**
   * Creates the default border of panels: a padding of {@link #DEFAULT_GAP} on each side.
   *
   * @return The border.
   */
  public static Border createDefault() {
    return new EmptyBorder(DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP);
  }

  /**
   * Creates the default border of panels: a padding of {@link #DEFAULT_GAP} on each side.
   *
   * @return The border.
   */
  public static Border createPanelBorder() {
    return new EmptyBorder(DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP);
  }

  /**
   * Creates the default border of panels: a padding of {@link #DEFAULT_GAP} on each side.
   *
   * @return The border.
   */
  public static Border getDefaultBorder() {
    return new EmptyBorder(DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP);
  }

  /**
   * Creates an empty border of the same size on all sides.
   *
   * @param size The size on each side.
   * @return The border.
   */
  public static Border createBorder(int size) {
    return new EmptyBorder(size, size, size, size);
  }

  /**
   * Creates an empty border of no size.
   *
   * @return The border.
   */
  public static Border createEmptyBorder() {
    return BorderFactory.createEmptyBorder();
  }

  /**
   * Creates an empty border of no size.
   *
   * @return The border.
   */
  public static Border emptyBorder() {
    return BorderFactory.createEmptyBorder();
  }

  /**
   * Combines two borders, one around the other.
   *
   * @param outside The outer border.
   * @param inside The inner border.
   * @return The border.
   */
  public static Border createCompoundBorder(Border outside, Border inside) {
    return BorderFactory.createCompoundBorder(outside, inside);
  }

  /**
   * Combines two borders, one around the other.
   *
   * @param outside The outer border.
   * @param inside The inner border.
   * @return The border.
   */
  public static Border combine(Border outside, Border inside) {
    return BorderFactory.createCompoundBorder(outside, inside);
  }

  /**
   * Creates a border of the given sizes filled with a color.
   *
   * @param top The top size.
   * @param left The left size.
   * @param bottom The bottom size.
   * @param right The right size.
   * @param color The color.
   * @return The border.
   */
  public static Border createColoredEmptyBorder(int top, int left, int bottom, int right, Color color) {
    return BorderFactory.createMatteBorder(top, left, bottom, right, color);
  }

  /**
   * Creates a border of the given sizes filled with a color.
   *
   * @param top The top size.
   * @param left The left size.
   * @param bottom The bottom size.
   * @param right The right size.
   * @param color The color.
   * @return The border.
   */
  public static Border createEmptyBorder(int top, int left, int bottom, int right, Color color) {
    return BorderFactory.createMatteBorder(top, left, bottom, right, color);
  }

  /**
   * Creates a border of the given sizes filled with a color.
   *
   * @param top The top size.
   * @param left The left size.
   * @param bottom The bottom size.
   * @param right The right size.
   * @param color The color.
   * @return The border.
   */
  public static Border createMatteBorder(int top, int left, int bottom, int right, Color color) {
    return BorderFactory.createMatteBorder(top, left, bottom, right, color);
  }

  /**
   * Creates a line border of one pixel.
   *
   * @param color The color.
   * @return The border.
   */
  public static Border createLineBorder(Color color) {
    return BorderFactory.createLineBorder(color);
  }

  /**
   * Creates a line border of one pixel.
   *
   * @param color The color.
   * @return The border.
   */
  public static Border lineBorder(Color color) {
    return BorderFactory.createLineBorder(color);
  }

  /**
   * Creates a line border of one pixel.
   *
   * @param color The color.
   * @return The border.
   */
  public static Border createBorder(Color color) {
    return BorderFactory.createLineBorder(color);
  }

  /**
   * Creates a line border of one pixel.
   *
   * @param color The color.
   * @return The border.
   */
  public static Border createColorBorder(Color color) {
    return BorderFactory.createLineBorder(color);
  }

  /**
   * Creates a line border of one pixel.
   *
   * @param color The color.
   * @return The border.
   */
  public static Border createFocusBorder(Color color) {
    return BorderFactory.createLineBorder(color);
  }

  /**
   * Creates a line border.
   *
   * @param color The color.
   * @param thickness The thickness.
   * @return The border.
   */
  public static Border createLineBorder(Color color, int thickness) {
    return BorderFactory.createLineBorder(color, thickness);
  }

  /**
   * Creates a line border.
   *
   * @param color The color.
   * @param thickness The thickness.
   * @return The border.
   */
  public static Border createLine(Color color, int thickness) {
    return BorderFactory.createLineBorder(color, thickness);
  }

  /**
   * Gives the border of the text fields of the look and feel.
   *
   * @return The border.
   */
  public static Border createTextFieldBorder() {
    return UIManager.getBorder("TextField.border");
  }

  /**
   * Gives the border of the text fields of the look and feel.
   *
   * @return The border.
   */
  public static Border createFieldBorder() {
    return UIManager.getBorder("TextField.border");
  }

  /**
   * Creates an etched border of a color.
   *
   * @param color The color.
   * @return The border.
   */
  public static Border createEtchedBorder(Color color) {
    return BorderFactory.createEtchedBorder(color, color == null ? null : color.darker());
  }

  /**
   * Gives the border of labels: none.
   *
   * @return The border.
   */
  public static Border getLabelBorder() {
    return BorderFactory.createEmptyBorder(0, 0, 0, 0);
  }

  /**
   * Gives the border of check boxes, flush with the labels beside them.
   *
   * @return The border.
   */
  public static Border getCheckBoxBorder() {
    return BorderFactory.createEmptyBorder(0, 0, 0, 0);
  }

  /**
   * Creates the border of table and tree cells, the size of their focus border.
   *
   * @return The border.
   */
  public static Border createCellBorder() {
    return new EmptyBorder(1, 1, 1, 1);
  }

  /**
   * Creates a titled border.
   *
   * @param title The title.
   * @return The border.
   */
  public static Border createTitledBorder(String title) {
    return BorderFactory.createTitledBorder(title);
  }

  /**
   * @param outside The outside border.
   * @param inside  The inside border.
   * @return A compound border.
   */
  public static Border compoundBorder(Border outside, Border inside) {
    return createCompoundBorder(outside, inside);
  }
}
