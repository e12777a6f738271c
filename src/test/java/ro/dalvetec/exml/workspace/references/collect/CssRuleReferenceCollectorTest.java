package ro.dalvetec.exml.workspace.references.collect;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Set;

import org.apache.batik.css.parser.Parser;
import org.junit.Test;
import org.w3c.css.sac.InputSource;
import org.w3c.flute.parser.selectors.ElementSelectorImpl;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.css.StyleRule;
import ro.dalvetec.ecss.css.Stylesheet;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.exml.workspace.api.references.Reference;

/**
 * The references that the style rules of a loaded document give: the style sheets they come from
 * and the pages that their oxy_htmlContent() functions show.
 */
public class CssRuleReferenceCollectorTest {

  /**
   * A rule of a style sheet, as the CSS parser makes it.
   *
   * @param source The origin of the rule (0 for the built-in rules).
   * @param css The style sheet.
   * @param content The value of its content property, or <code>null</code>.
   * @return The rule.
   */
  private static StyleRule rule(int source, String css, String content) throws Exception {
    Parser parser = new Parser();
    StyleRule rule = new StyleRule((byte) source, new ElementSelectorImpl(null, "part", null), css);
    if (content != null) {
      rule.add(new PropertyDeclaration(rule, "content",
          parser.parsePropertyValue(new InputSource(new StringReader(content))), false, false));
    }
    return rule;
  }

  /**
   * Each style sheet that gives rules is one CSS reference, the built-in rules aside; each
   * oxy_htmlContent href is one reference, resolved against its style sheet.
   */
  @Test
  public void styleRulesGiveTheirStyleSheetsAndHtmlContent() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<book><part/></book>"), "file:/d/b.xml",
        null, null, null, null, null, null, null, null, null, false);
    doc.setStyleTree(new CssStyleTree(new Stylesheet(Arrays.asList(
        rule(2, "file:/css/book.css", null),
        rule(2, "file:/css/book.css", "oxy_htmlContent(href, \"help/part.html\", id, \"p\")"),
        rule(2, "file:/css/extra.css", "\"text\" oxy_htmlContent(href, \"http://h/x.html\")"),
        rule(0, "file:/builtin/base.css", "oxy_htmlContent(href, \"base.html\")")))));

    Set<Reference> css = new CssRuleReferenceCollector(doc).collectCssReferences();
    assertEquals(Set.of(new Reference(Reference.Type.CSS, "file:/css/book.css"),
        new Reference(Reference.Type.CSS, "file:/css/extra.css")), css);

    Set<Reference> html = new OxygenHtmlReferenceCollector(doc).collectOxygenHtmlReferences();
    assertEquals(Set.of(new Reference(Reference.Type.OXY_HTML, "file:/css/help/part.html"),
        new Reference(Reference.Type.OXY_HTML, "http://h/x.html")), html);
  }
}
