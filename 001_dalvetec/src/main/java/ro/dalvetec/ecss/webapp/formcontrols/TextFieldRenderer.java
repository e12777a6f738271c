/*
 * Renders the base class's text-type input unchanged and supplies only the description that
 * identifies this renderer.
 */
package ro.dalvetec.ecss.webapp.formcontrols;

/**
 * Renders an <code>input</code> HTML element.
 */
public class TextFieldRenderer extends BaseInputRenderer {
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.webapp.formcontrols.WebappFormControlRenderer#getDescription()
   */
  @Override
  public String getDescription() {
    return "Renderer class for the textfield form control";
  }
}
