/*
 * Combines two icons through DualIconDifference, returning the width and height differences fixed
 * at construction instead of computing them; the list cell renderer passes offsets derived from
 * both icon sizes.
 */
package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

import javax.swing.Icon;

import ro.dalvetec.ui.DualIconDifference;

class OverlayIcon extends DualIconDifference {

  private int width;
  private int height;

  public OverlayIcon(Icon icon1, Icon icon2, int width, int height) {
    super(icon1, icon2);
    this.width = width;
    this.height = height;
  }

  @Override
  protected int getWidthDifference() {
    return width;
  }

  @Override
  protected int getHeightDifference() {
    return height;
  }
}
