package ro.dalvetec.ecss.webapp.formcontrols;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.webapp.html.CssBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * Base class with common functionalities for renderers that uses <code>input</code> html tag.
 */
public abstract class BaseInputRenderer extends HtmlControlRenderer {

  /**
   * Renders a text input holding the initial value, the default value, or "".
   */
  @Override
  public void renderControlAsHtml(AuthorInplaceContext ctx, HtmlWriter writer) throws IOException {
    renderInput(ctx, writer, getInitialValue(ctx), "text");
  }

  /**
   * type is written as the HTML input type, e.g. "text".
   */
  protected void renderInput(AuthorInplaceContext ctx, HtmlWriter writer, String value,
      String type) throws IOException {
    HtmlElementBuilder input = writer.startElement("input").writeAttr("type", type);
    Map<String, Object> arguments = ctx.getArguments();
    String tooltip = (String) arguments.get("tooltip");
    input.writeAttrIfNotNull("title", tooltip);
    Color color = (Color) arguments.get("color");
    CssBuilder css = input.openStyleAttr();
    
    if (color != null) {
      css.writeColor(color);
    }

    // If no width is specified, derive it from the number of columns
    if (arguments.get("width") == null) {
      Integer columns = (Integer) arguments.get("columns");
      if (columns != null) {
        // For example, columns 20 gives width:20em.
        css.writeProperty("width", Integer.toString(columns) + "em");
      }
    }
    if (FormControlsUtil.shouldInheritFont(ctx)) {
      css.writeFontInherit();
    }
    css.endStyle();
    
    Object defaultValueObj = arguments.get("initial_value");
    // writeAttr escapes the value for the attribute.
    String defaultValue = value;
    // Without initial_value, the fallback value is shown as a placeholder and the field itself
    // stays empty. data-value carries it in both cases.
    input.writeAttr(defaultValueObj == null ? "placeholder" : "value", defaultValue);
    input.writeAttr("data-value", defaultValue);
    QName valueNSAttribute = ctx.getAttributeToEditQName();
    if (valueNSAttribute != null) {
      input.writeAttr("data-attrname", valueNSAttribute.toString());
    }
    // Runs before closeStartTag so subclasses can still add attributes.
    customizeInput(ctx, input);
    
    input.closeStartTag();
  }

  /**
   * 
   * @param ctx Form control context.
   * @return The initial value of the control.
   */
  protected String getInitialValue(AuthorInplaceContext ctx) {
    Map<String, Object> arguments = ctx.getArguments();
    String initialValue = (String) arguments.get("initial_value");
    if (initialValue == null) {
      initialValue = (String) arguments.get("default_value");
    }
    if (initialValue == null) {
      initialValue = "";
    }
    return initialValue;
  }

  /**
   * Allows to customize the <code>input</code> HTML element before writing
   * it in the generated HTML.
   *  
   * @param ctx The form control context.
   * @param input The input HTML element.
   */
  protected void customizeInput(AuthorInplaceContext ctx, HtmlElementBuilder input) throws IOException {
  }
}
