package ro.dalvetec.ecss.webapp.formcontrols;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.Test;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.exml.view.graphics.Point;

/**
 * The check box form control of the web author, rendered as HTML for the browser.
 */
public class CheckboxRendererTest {

  /**
   * Each value gets a check box with its label and annotation; the values of the edited
   * attribute, split by the separator, are checked.
   */
  @Test
  public void testRenderCheckboxes() throws Exception {
    final Map<String, Object> arguments = new HashMap<>();
    arguments.put("values", Arrays.asList(new CIValue("a", "First"), new CIValue("b"), new CIValue("c")));
    arguments.put("labels", Arrays.asList("A", "B", "C"));
    arguments.put("resultSeparator", ",");
    arguments.put("initial_value", "c, a");
    StringWriter out = new StringWriter();
    new CheckboxRenderer().renderControlAsHtml(new AuthorInplaceContext() {
      @Override
      public Map<String, Object> getArguments() {
        return arguments;
      }
      @Override
      public QName getAttributeToEditQName() {
        return new QName("audience");
      }
      @Override
      public ro.dalvetec.ecss.author.AuthorAccess getAuthorAccess() {
        return null;
      }
      @Override
      public AuthorElement getElem() {
        return null;
      }
      @Override
      public String getErrorMessage() {
        return null;
      }
      @Override
      public Object getParentHost() {
        return null;
      }
      @Override
      public ro.dalvetec.ecss.extensions.api.editor.PropertyEvaluator getPropertyEvaluator() {
        return null;
      }
      @Override
      public Point getRelativeMouseLocation() {
        return null;
      }
      @Override
      public Styles getStyles() {
        return null;
      }
      @Override
      public void setErrorMessage(String text) {
        // Not needed.
      }
    }, new HtmlWriter(out));
    assertEquals("<span data-separator=\",\" data-attrname=\"audience\">"
        + "<label><input type=\"checkbox\" title=\"First\" data-checked=\"a\" checked=\"checked\">A</label>"
        + "<label><input type=\"checkbox\" data-checked=\"b\">B</label>"
        + "<label><input type=\"checkbox\" data-checked=\"c\" checked=\"checked\">C</label></span>",
        out.toString());
  }
}
