package ro.dalvetec.ecss.webapp.formcontrols;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.ArrayList;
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
 * The combo box form control of the web author, rendered as HTML for the browser.
 */
public class ComboBoxRendererTest {

  /**
   * Options sorted by their labels keep their labels, and the option that removes the attribute
   * is shown as empty.
   */
  @Test
  public void sortedOptionsKeepTheirLabels() throws Exception {
    final Map<String, Object> arguments = new HashMap<>();
    arguments.put("values", new ArrayList<>(Arrays.asList(new CIValue("b"), new CIValue("a"))));
    arguments.put("labels", new ArrayList<>(Arrays.asList("Bee", "Ant")));
    arguments.put("editorSort", "ascending");
    arguments.put("canRemoveValue", Boolean.TRUE);
    arguments.put("initial_value", "b");
    StringWriter out = new StringWriter();
    new ComboBoxRenderer().renderControlAsHtml(new AuthorInplaceContext() {
      @Override
      public Map<String, Object> getArguments() {
        return arguments;
      }
      @Override
      public QName getAttributeToEditQName() {
        return new QName("platform");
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
    String html = out.toString();
    int ant = html.indexOf("<option value=\"a\">Ant</option>");
    int bee = html.indexOf("<option value=\"b\" selected>Bee</option>");
    int empty = html.indexOf("<option value=\"\">&lt;Empty&gt;</option>");
    assertTrue(html, ant > 0 && bee > ant && empty > bee);
  }
}
