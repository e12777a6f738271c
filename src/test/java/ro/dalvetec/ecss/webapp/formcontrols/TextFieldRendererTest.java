package ro.dalvetec.ecss.webapp.formcontrols;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.Test;

import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.exml.view.graphics.Point;

/**
 * The text field form control of the web author, rendered as HTML for the browser.
 */
public class TextFieldRendererTest {

  /**
   * The field shows the attribute value as it is: its markup characters are escaped once.
   */
  @Test
  public void fieldShowsTheValueAsItIs() throws Exception {
    final Map<String, Object> arguments = new HashMap<>();
    arguments.put("initial_value", "Tom & \"Jerry\" <3");
    StringWriter out = new StringWriter();
    new TextFieldRenderer().renderControlAsHtml(new AuthorInplaceContext() {
      @Override
      public Map<String, Object> getArguments() {
        return arguments;
      }
      @Override
      public QName getAttributeToEditQName() {
        return new QName("alt");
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
    assertTrue(html, html.contains(" value=\"Tom &amp; &quot;Jerry&quot; &lt;3\""));
    assertTrue(html, html.contains(" data-value=\"Tom &amp; &quot;Jerry&quot; &lt;3\""));
  }
}
