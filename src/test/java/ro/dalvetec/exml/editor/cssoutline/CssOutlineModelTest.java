package ro.dalvetec.exml.editor.cssoutline;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.editor.DocumentSource;

/**
 * The outline of a style sheet: its rules, with their properties, and the rules of its at-rules.
 */
public class CssOutlineModelTest {

  /** Holds the style sheet. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Each selector of a group is a node; the rules inside @media hang from it.
   */
  @Test
  public void outlineOfRules() throws Exception {
    File css = folder.newFile("a.css");
    Files.writeString(css.toPath(), "h1, p { color: red }\n@media print {\n  .note { margin: 0; }\n}\n");
    CssOutlineModel model = new CssOutlineModel(new DocumentSource(css.toURI().toURL(), true));
    model.parse();
    List<String> shown = new ArrayList<String>();
    for (Object node : model.getNodes(false)) {
      shown.add(describe((CssOutlineNode) node));
    }
    assertEquals("[h1[color], p[color], @media print[.note[margin]]]", shown.toString());
  }

  /**
   * A statement at-rule inside @media hangs from it; the @media block still ends at its brace and
   * the rules after it stay top level.
   */
  @Test
  public void statementAtRuleInMedia() throws Exception {
    File css = folder.newFile("b.css");
    Files.writeString(css.toPath(),
        "@media print {\n  .note { margin: 0; }\n  @import \"x.css\";\n}\nh2 { color: blue }\n");
    CssOutlineModel model = new CssOutlineModel(new DocumentSource(css.toURI().toURL(), true));
    model.parse();
    List<String> shown = new ArrayList<String>();
    for (Object node : model.getNodes(false)) {
      shown.add(describe((CssOutlineNode) node));
    }
    assertEquals("[@media print[.note[margin], @import \"x.css\"], h2[color]]", shown.toString());
    assertEquals(3, ((CssOutlineNode) model.getNodes(false).get(0)).getEndLine());
  }

  /**
   * @param node A node.
   * @return Its text and those of its children.
   */
  private static String describe(CssOutlineNode node) {
    List<String> children = new ArrayList<String>();
    for (CssOutlineNode child : node.getChildren()) {
      children.add(describe(child));
    }
    return node.getText() + (children.isEmpty() ? "" : children.toString());
  }
}
