/*
 * Renders a form control as an HTML textarea containing initial_value, or empty text when that is
 * absent. The size, width, content-edit, font and attribute-name markers are written as attributes
 * before the text.
 */
package ro.dalvetec.ecss.webapp.formcontrols;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;

/**
 * Renders a textarea.
 */
public class TextAreaRenderer extends HtmlControlRenderer {

  /**
   * @see ro.dalvetec.ecss.extensions.api.webapp.formcontrols.WebappFormControlRenderer#getDescription()
   */
  @Override
  public String getDescription() {
    return "Renderer for the text area form control";
  }

  @Override
  public void renderControlAsHtml(AuthorInplaceContext ctx, HtmlWriter writer) throws IOException {
    Map<String, Object> arguments = ctx.getArguments();
    String value = (String) arguments.get("initial_value");
    if (value == null) {
      value = "";
    }
    HtmlElementBuilder b = writer.startElement("textarea");

    Integer columns = (Integer) arguments.get("columns");
    Integer rows = (Integer) arguments.get("rows");
    // Rows and cols are written only if at least one of them is given, and the other then defaults
    // to 10 rows or 30 cols. For example, columns 40 alone gives rows 10 and cols 40.
    if (columns != null || rows != null) {
      int cols = 30;
      if (columns != null) {
        cols = columns;
      }
      int rows2 = 10;
      if (rows != null) {
        rows2 = rows;
      }
      b.writeAttr("rows", String.valueOf(rows2));
      b.writeAttr("cols", String.valueOf(cols));
    }
    // An explicit width adds only the oxy-width-set class; the width value itself is not written
    // here.
    if (arguments.get("width") != null) {
      b.writeClass("oxy-width-set");
    }

    // Mark the element as a content edited one
    boolean contentEdit = ro.dalvetec.ecss.component.editor.InplaceEditUtil.isContentEdit(arguments); 
    // data-xml-content-edit is written only when it is true, so its value is always "true".
    if (contentEdit) {
      b.writeAttr("data-xml-content-edit", String.valueOf(contentEdit));
    }
    if (FormControlsUtil.shouldInheritFont(ctx)) {
      b.openStyleAttr().writeFontInherit().endStyle();
    }
    QName valueNSAttribute = ctx.getAttributeToEditQName();
    if (valueNSAttribute != null) {
      b.writeAttr("data-attrname", valueNSAttribute.toString());
    }
    
    b.closeStartTag()
       .writeText(value)
     .endElement("textarea");
  }

}
