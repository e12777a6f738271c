package ro.dalvetec.ecss.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.css.sac.InputSource;

import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.BuildException;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A document loaded with style sheets gets the styles of their rules: the style sheets are parsed
 * and each element takes the declarations of the rules that match it, in the cascade's order.
 */
public class CSSParserTest {
  /** Holds the imported style sheet. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * @return A document loaded with the given style sheet text.
   */
  private static AuthorDocumentImpl load(String xml, String css, String cssUri) throws Exception {
    InputSource source = new InputSource(new StringReader(css));
    source.setURI(cssUri);
    return EcssDomLoader.buildDocument(new StringReader(xml), "file:/t.xml",
        new CSSInputSource[] {new CSSInputSource(source, (byte) 0)}, null, null, null, null, null,
        null, null, null, false);
  }

  /**
   * @return The n-th element child.
   */
  private static AuthorElement child(AuthorNode parent, int n) {
    return (AuthorElement) ((AuthorElement) parent).getContentNodes().get(n);
  }

  /**
   * The map style sheet's kind of rules: display from the universal and the element rules,
   * white-space "pre" on the element and inherited by its children, which do not set it themselves.
   */
  @Test
  public void testDisplayAndWhiteSpaceFromRules() throws Exception {
    AuthorDocumentImpl doc = load(
        "<map><title>T</title><codeblock>a  b<ph>c</ph></codeblock><data class='- topic/data '/></map>",
        "* { display: block; }\n"
        + "title, ph { display: inline }\n"
        + "codeblock { white-space: pre; margin: 2px 4px; background-image: url(img/b.png) }\n"
        + "*[class~=\"topic/data\"] { display: none }\n", "file:/s/map.css");
    CssStyleTree tree = doc.getStyleTree();
    AuthorElement map = doc.getRootElement();
    assertEquals("block", tree.getStyles(map).getDisplay());
    assertEquals("normal", tree.getStyles(map).getWhitespace());
    assertEquals("inline", tree.getStyles(child(map, 0)).getDisplay());

    AuthorElement codeblock = child(map, 1);
    Styles codeStyles = tree.getStyles(codeblock);
    assertEquals("block", codeStyles.getDisplay());
    assertEquals("pre", codeStyles.getWhitespace());
    assertEquals("pre", codeStyles.getDirectWhitespace());
    assertEquals(4, codeStyles.getMarginLeft().get(0));
    assertEquals(2, codeStyles.getMarginBottom().get(0));
    assertEquals("img/b.png", codeStyles.getBackgroundImage().getHref());
    assertEquals("file:/s/map.css", codeStyles.getBackgroundImage().getBase());

    Styles phStyles = tree.getStyles(child(codeblock, 0));
    assertEquals("inline", phStyles.getDisplay());
    assertEquals("pre", phStyles.getWhitespace());
    assertNull(phStyles.getDirectWhitespace());

    assertTrue(tree.getStyles(child(map, 2)).isInvisible());
  }

  /**
   * The cascade: a later rule wins over an earlier one of the same specificity, a more specific
   * one over a later one, an important declaration over both; rules of an imported sheet come
   * first, and those of a media the editor is not are left out. Pseudo-element rules style no
   * element; sibling and structural selectors match by the element's place.
   */
  @Test
  public void testCascade() throws Exception {
    File imported = tmp.newFile("base.css");
    Files.write(imported.toPath(), "q { display: table; color: blue }".getBytes(StandardCharsets.UTF_8));
    String sheet = new File(tmp.getRoot(), "main.css").toURI().toString();
    AuthorDocumentImpl doc = load(
        "<r><p/><p class='x'/><p id='i'/><q/><s/><s/></r>",
        "@import \"base.css\";\n"
        + "p { display: block }\n"
        + "p.x { display: list-item }\n"
        + "p { display: table-cell }\n"
        + "#i { display: inline-block }\n"
        + "p { font-weight: bold !important }\n"
        + "p.x { font-weight: normal }\n"
        + "q { color: rgb(255, 0, 0) }\n"
        + "@media print { q { display: none } }\n"
        + "q + s { display: table-row }\n"
        + "p:first-child { white-space: pre-wrap }\n"
        + "p::before { display: none }\n", sheet);
    CssStyleTree tree = doc.getStyleTree();
    AuthorElement r = doc.getRootElement();
    assertEquals("table-cell", tree.getStyles(child(r, 0)).getDisplay());
    assertEquals("list-item", tree.getStyles(child(r, 1)).getDisplay());
    assertEquals(700, tree.getStyles(child(r, 1)).getFontWeight());
    assertEquals("inline-block", tree.getStyles(child(r, 2)).getDisplay());
    Styles q = tree.getStyles(child(r, 3));
    assertEquals("table", q.getDisplay());
    assertEquals(255, q.getColor().getRed());
    assertEquals(0, q.getColor().getBlue());
    assertEquals("table-row", tree.getStyles(child(r, 4)).getDisplay());
    assertEquals("inline", tree.getStyles(child(r, 5)).getDisplay());
    assertEquals("pre-wrap", tree.getStyles(child(r, 0)).getWhitespace());
    assertEquals("normal", tree.getStyles(child(r, 1)).getWhitespace());
    assertEquals(5, tree.getMatchingRules(child(r, 0), true).length);
  }

  /**
   * A style sheet that cannot be read fails the load.
   */
  @Test(expected = BuildException.class)
  public void testMissingStyleSheet() throws Exception {
    EcssDomLoader.buildDocument(new StringReader("<r/>"), "file:/t.xml",
        new CSSInputSource[] {new CSSInputSource(
            new InputSource(new File(tmp.getRoot(), "none.css").toURI().toString()), (byte) 0)},
        null, null, null, null, null, null, null, null, false);
  }
}
