package ro.dalvetec.xqdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.xsd.documentation.DocumentationPage;

/**
 * The documentation of an XQuery module, as the XQuery Documentation dialog generates it.
 */
public class XQDocDialogTest {

  /**
   * Functions and variables are listed with the xqDoc comment written just before them (annotated
   * ones too); a plain comment is not documentation.
   */
  @Test
  public void documentsFunctionsAndVariables() {
    String module = "(:~ Utilities\n : for books. :)\nmodule namespace b = 'urn:books';\n"
        + "(: plain :)\ndeclare variable $b:max := 3;\n"
        + "(:~ The title\n : of a book. :)\ndeclare %private function b:title($x) { $x/title };\n";

    DocumentationPage page = XQDocDialog.createPage(module, "books.xqm");

    assertEquals(2, page.getDeclarationCount());
    String html = page.toHtml();
    assertTrue(html, html.contains("<p>Utilities for books.</p>"));
    assertTrue(html, html.contains("<h2 id=\"d0\">variable $b:max</h2>\n<h2"));
    assertTrue(html, html.contains("<h2 id=\"d1\">function b:title</h2>\n<p>The title of a book.</p>"));
  }
}
