package ro.dalvetec.exml.editor.hyperlink;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Base of the hyperlinks: keeps the range, the label and the tooltip; subclasses open the target.
 */
public abstract class AbstractHyperlink implements Hyperlink {
  /**
   * The messages shown by the hyperlinks.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  /**
   * The range of the link in the document: the start offset and the length.
   */
  protected final int[] location;
  /**
   * The label.
   */
  protected String label;
  /**
   * The tooltip.
   */
  protected String toolTip;

  /**
   * Constructor.
   *
   * @param locationInEditor The range of the link: the start offset and the length.
   * @param label The label, or <code>null</code>.
   * @param toolTip The tooltip, or <code>null</code>.
   */
  protected AbstractHyperlink(int[] locationInEditor, String label, String toolTip) {
    this.location = locationInEditor;
    this.label = label;
    this.toolTip = toolTip;
  }

  /**
   * @see ro.dalvetec.exml.editor.hyperlink.Hyperlink#getLocation()
   */
  @Override
  public int[] getLocation() {
    return location;
  }

  /**
   * @see ro.dalvetec.exml.editor.hyperlink.Hyperlink#getLabel()
   */
  @Override
  public String getLabel() {
    return label;
  }

  /**
   * @see ro.dalvetec.exml.editor.hyperlink.Hyperlink#getToolTip()
   */
  @Override
  public String getToolTip() {
    return toolTip;
  }
}
