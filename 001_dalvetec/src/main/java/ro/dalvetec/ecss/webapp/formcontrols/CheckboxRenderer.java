/*
 * Renders a form control as a span holding one labelled checkbox for each entry in the "values"
 * argument, and ticks those whose insert string appears in the current value. renderControlAsHtml
 * writes the span and its data attributes. buildCheckboxItems pairs each value with its title,
 * unchecked value, label and checked state, and renderCheckbox emits each item. The span's
 * data-separator is the same separator that getCheckedValues uses to split the current value, so
 * the page can rejoin the data-checked values of ticked boxes into the same format.
 */
package ro.dalvetec.ecss.webapp.formcontrols;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.webapp.html.CssBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * Renders a group of checkboxes inside a span.
 */
public class CheckboxRenderer extends HtmlControlRenderer {

  @Override
  public void renderControlAsHtml(AuthorInplaceContext ctx, HtmlWriter writer)
      throws IOException {
    Map<String, Object> arguments = ctx.getArguments();
    
    HtmlElementBuilder b = writer.startKnownElement(HtmlWriter.HtmlElement.SPAN);
    // The separator is a single space when resultSeparator is absent, the same default
    // getCheckedValues uses.
    b.writeAttr("data-separator", getSeparator(arguments));
    QName valueNSAttribute = ctx.getAttributeToEditQName();
    if (valueNSAttribute != null) {
      b.writeAttr("data-attrname", valueNSAttribute.toString());
    }
    Color descrBgColor = (Color) arguments.get("color");
    boolean contentEdit = FormControlsUtil.shouldInheritFont(ctx);
    // A style attribute is opened only when there is a color or inherited font to write, so the
    // span never gets an empty style.
    if (descrBgColor != null || contentEdit) {
      CssBuilder cssBuilder = b.openStyleAttr();
      if (descrBgColor != null) {
        cssBuilder.writeColor(descrBgColor);
      }
      if (contentEdit) {
        cssBuilder.writeFontInherit();
      }
      cssBuilder.endStyle();
    }
    b.closeStartTag();
    renderCheckboxes(writer, arguments);
    writer.endKnownElement(HtmlWriter.HtmlElement.SPAN);
  }

  private void renderCheckboxes(HtmlWriter writer, Map<String, Object> arguments)
      throws IOException {
    List<CheckboxItem> items = buildCheckboxItems(arguments);
    for (CheckboxItem item : items) {
      renderCheckbox(writer, item);
    }
  }

  private void renderCheckbox(HtmlWriter writer, CheckboxItem item) throws IOException {
    writer.writeEmptyElement("label");
    HtmlElementBuilder b = writer.startElement("input");
    b.writeAttr("type", "checkbox").writeAttrIfNotNull("title", item.title)
        .writeAttr("data-checked", item.value).writeAttrIfNotNull("data-unchecked", item.uncheckedValue);
    if (item.checked) {
      b.writeAttr("checked", "checked");
    }
    b.closeStartTag();
    writer.writeText(item.label);
    writer.endElement("label");
  }

  /**
   * uncheckedValues and labels are read by position in values, so a non-empty list of either must
   * have at least as many entries as values. An absent or empty list means no data-unchecked
   * attribute and the insert string as the label. The values argument must be present.
   */
  private List<CheckboxItem> buildCheckboxItems(Map<String, Object> arguments) {
    List<String> checkedValues = getCheckedValues(arguments);
    List<CIValue> values = (List<CIValue>) arguments.get("values");
    List<CIValue> uncheckedValues = (List<CIValue>) arguments.get("uncheckedValues");
    List<String> labels = (List<String>) arguments.get("labels");
    List<CheckboxItem> items = new ArrayList<>();
    for (int i = 0; i < values.size(); i++) {
      CheckboxItem item = new CheckboxItem();
      item.title = values.get(i).getAnnotationAsPlainText();
      item.value = values.get(i).getInsertString();
      if (uncheckedValues != null && !uncheckedValues.isEmpty()) {
        item.uncheckedValue = uncheckedValues.get(i).getInsertString();
      }
      
      // A null list means there is no current value, so every box starts unticked; matching is
      // exact against the trimmed tokens.
      if (checkedValues != null && checkedValues.contains(item.value)) {
        item.checked = true;
      }
      String label = values.get(i).getInsertString();
      if (labels != null && !labels.isEmpty()) {
        label = labels.get(i);
      }
      item.label = label;
      items.add(item);
    }
    return items;
  }

  /**
   * Splits initial_value, or default_value when that is absent, into trimmed tokens.
   * StringTokenizer treats each character of the separator as a delimiter and skips empty runs, so
   * with separator "," the value "a,, b" gives [a, b]. Returns null when neither argument is set.
   */
  private List<String> getCheckedValues(Map<String, Object> arguments) {
    String separator = getSeparator(arguments);
    String value = (String) arguments.get("initial_value");
    if (value == null) {
      value = (String) arguments.get("default_value");
    }
    List<String> checkedValues = null;
    if (value != null) {
      checkedValues = new ArrayList<>();
      StringTokenizer tok = new StringTokenizer(value, separator);
      while (tok.hasMoreTokens()) {
        checkedValues.add(tok.nextToken().trim());
      }
    }
    return checkedValues;
  }

  private String getSeparator(Map<String, Object> arguments) {
    String separator = (String) arguments.get("resultSeparator");
    if (separator == null) {
      separator = " ";
    }
    return separator;
  }

  /**
   * Holds the data that buildCheckboxItems builds and renderCheckbox reads for each checkbox.
   * uncheckedValue and title may stay null, and their attributes are then skipped.
   */
  private static final class CheckboxItem {
    private String value;
    private String uncheckedValue;
    private String title;
    private String label;
    private boolean checked;
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.webapp.formcontrols.WebappFormControlRenderer#getDescription()
   */
  @Override
  public String getDescription() {
    return "Renderer class for the checkbox form control";
  }
}
