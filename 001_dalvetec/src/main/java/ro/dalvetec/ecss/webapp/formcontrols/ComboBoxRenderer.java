/*
 * Renders a form control as an HTML select whose options come from the "values" argument,
 * optionally sorted and relabelled, with the current value pre-selected. renderControlAsHtml reads
 * the current value and separator, and sorts values and labels together through sortOptions. It
 * then lets RemoveValueOption adjust the lists and writes the select's data attributes and style
 * before the options. When the current value matches no option, addHiddenSelectedOption first
 * writes a hidden selected option so the select still shows that value. sortOptions reorders the
 * argument lists in place.
 */
package ro.dalvetec.ecss.webapp.formcontrols;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.component.editor.RemoveValueOption;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.IAuthorExtensionAction;
import ro.dalvetec.ecss.webapp.html.CssBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * Renders a combobox with options, based on the value of the form control.
 *  
 */
public class ComboBoxRenderer extends HtmlControlRenderer {

  /**
   * @see ro.dalvetec.ecss.extensions.api.webapp.formcontrols.WebappFormControlRenderer#getDescription()
   */
  @Override
  public String getDescription() {
    return "Renderer class for the combobox form control";
  }

  @Override
  public void renderControlAsHtml(AuthorInplaceContext ctx, HtmlWriter writer) throws IOException {
    Map<String, Object> arguments = ctx.getArguments();
    // When neither initial_value nor default_value is set, value stays null. The data-value
    // attribute is then skipped and an option labelled <Empty> gets selected.
    String value = (String) arguments.get("initial_value");
    if (value == null) {
      value = (String) arguments.get("default_value");
    }
    
    // The separator defaults to a comma here, unlike the single space the checkbox renderer uses.
    String resultSeparator = (String) arguments.get("resultSeparator");
    if (resultSeparator == null) {
      resultSeparator = ",";
    }

    List<CIValue> values = (List<CIValue>) arguments.get("values");
    List<String> labels = (List<String>) arguments.get("labels");

    // editorSort takes precedence over rendererSort. Any value other than ascending or descending
    // leaves the order as given.
    String sortOrder = (String) arguments.get("editorSort");
    if (sortOrder == null) {
      sortOrder = (String) arguments.get("rendererSort");
    }
    sortOptions(values, labels, sortOrder);

    QName valueNSAttribute = ctx.getAttributeToEditQName();

    boolean isEditable = Boolean.TRUE.equals(arguments.get("editable"));
    
    //The onChange task to run when an element is selected
    IAuthorExtensionAction onChange = null;

    // This runs after sortOptions, so the sort never reorders anything this call puts into values
    // or labels.
    RemoveValueOption.addRemoveOption(ctx, isEditable, values, labels);
    
    HtmlElementBuilder b = writer.startElement("select");
    
    if (valueNSAttribute != null) {
      b.writeAttr("data-attrname", valueNSAttribute.toString());
    }
    b.writeAttr("data-editable", String.valueOf(isEditable))
       .writeAttrIfNotNull("data-value", value)
       .writeAttr("data-separator", resultSeparator);
      
    // When the value of the control is null and the control is CanRemove then flag
    // that the select should display <Empty> text
    if (value == null && !isEditable) {
      // Only a non-editable control with no value and a true canRemoveValue argument gets <Empty>
      // as its data-value.
      Object canRemoveValue = ctx.getArguments().get("canRemoveValue");
      if (canRemoveValue != null && (boolean)canRemoveValue) {
        b.writeAttr("data-value", "<Empty>");
      }
    }

    // An explicit width wins; columns reaches the page as data-columns only when width is absent.
    if (arguments.get("width") == null) {
      Integer columns = (Integer) arguments.get("columns");
      if (columns != null) {
        b.writeIntAttr("data-columns", columns);
      }
    }
    
    // Only a non-empty action_id of the onChange action is written, as data-actionID.
    onChange = (IAuthorExtensionAction) arguments.get("onChange");
    if (onChange != null) {
      String actionID = (String) onChange.getValue("action_id");
      if (actionID != null && !actionID.isEmpty()) {
        b.writeAttr("data-actionID", actionID);
      }
    }
    
    CssBuilder css = b.openStyleAttr();
    Color color = (Color) arguments.get("color");
    if (color != null) {
      css.writeColor(color);
    }
    if (FormControlsUtil.shouldInheritFont(ctx)) {
      css.writeFontInherit();
    }
    css.endStyle();
    
    b.closeStartTag();
   
    //Add the option that is currently set if the values does not contain it
    addHiddenSelectedOption(value, values, writer);
    
    // Labels are read by index, so a non-empty labels list must be at least as long as values. An
    // empty label is shown as <Empty>, and such an option is selected when the value is null. An
    // option is also selected when its insert string equals the value.
    for (int i = 0; i < values.size(); i++) {
      CIValue ciValue = values.get(i);
      HtmlElementBuilder option = writer.startElement("option").writeAttr("value", ciValue.getInsertString());

      String label = ciValue.getInsertString();
      if (labels != null && !labels.isEmpty()) {
        label = labels.get(i);
      }
      if (label.isEmpty()) {
        label = "<Empty>";
      }
      option.writeAttrIfNotNull("title", ciValue.getAnnotationAsPlainText());
      
      //Pre-select the current value of the element.
      if (ciValue.getInsertString().equals(value)) { 
        option.writeFlag("selected");
      }
      
      //Add the option <Empty> in case the value of the select is null
      if (label.equals("<Empty>") && value == null) {
        option.writeFlag("selected");
      }
      
      option.closeStartTag().writeText(label).endElement("option");
    }
    
    writer.endElement("select");
  }

  /**
   * The hidden option is skipped when value is null or equals some option's insert string. For
   * value "x" and options "a" and "b", a hidden, disabled, selected option x is written ahead of
   * them.
   */
  private static void addHiddenSelectedOption(String value, List<CIValue> values, HtmlWriter writer) throws IOException {
    if (value != null && values.stream().noneMatch(ciValue -> value.equals(ciValue.getInsertString()))){
      writer.startElement("option")
            .writeFlag("hidden")
            .writeFlag("disabled")
            .writeFlag("selected")
            .writeAttr("value", value)
            .closeStartTag()
            .writeText(value)
            .endElement("option");
    }
  }

  /**
   * Sort the options, according to the sortOrder
   */
  public static void sortOptions(List<CIValue> values, List<String> labels, String sortOrder) {
    // Sorting uses the default-locale Collator, and descending order swaps the compared arguments.
    // With labels, each value is paired with its label so both lists are reordered together by
    // label: values [v1, v2] with labels [Zeta, Alpha] sorted ascending become [v2, v1] and
    // [Alpha, Zeta]. Without labels, values are ordered by insert string. Both lists must be
    // modifiable.
    if ("ascending".equals(sortOrder) || "descending".equals(sortOrder)) {
      if (labels != null && !labels.isEmpty()) {
        ArrayList<Object[]> mapped = new ArrayList<Object[]>(values.size());
        for (int i = 0; i < values.size(); i++) {
          mapped.add(new Object[] {values.get(i), labels.get(i)});
        }
        Comparator<Object[]> comparator = null;
        if ("ascending".equals(sortOrder)) {
          comparator = (Object[] obj1, Object[] obj2) -> Collator.getInstance().compare((String) obj1[1], (String) obj2[1]);
        } else {
          comparator = (Object[] obj1, Object[] obj2) -> Collator.getInstance().compare((String) obj2[1], (String) obj1[1]);
        }
        Collections.sort(mapped, comparator);
        // The index starts at -1 because it is incremented before use, so the sorted pairs are
        // written back from index 0.
        int i = -1;
        for (Object[] s : mapped) {
          i++;
          values.set(i, (CIValue) s[0]);
          labels.set(i, (String) s[1]);
        }
      } else {
        Comparator<CIValue> comparator = null;
        if ("ascending".equals(sortOrder)) {
          comparator = (CIValue obj1, CIValue obj2) -> Collator.getInstance().compare(obj1.getInsertString(), obj2.getInsertString());
        } else {
          comparator = (CIValue obj1, CIValue obj2) -> Collator.getInstance().compare(obj2.getInsertString(), obj1.getInsertString());
        }
        Collections.sort(values, comparator);
      }
    }
  }
  
}
