package ro.dalvetec.ui.html;

/**
 * The HTML kit of the tool tips.
 */
public class TooltipHTMLEditorKit extends BasicHtmlEditorKit {

  /**
   * Constructor.
   */
  public TooltipHTMLEditorKit() {
    super(null, true, false);
  }
}
