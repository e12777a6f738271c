package ro.dalvetec.document;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;

/**
 * The indent of the lines of an XML document opened in its text page.
 */
public class IndentUtilsTest {

  /** The folder of the document. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A line that starts a comment spread over lines holds nothing but that comment; it is indented
   * as the line that ends the comment.
   */
  @Test
  public void lineStartingAMultiLineCommentIsIndented() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("doc.xml");
    Files.write(file.toPath(),
        "<root>\n  <a>\n    <!-- a\n    comment -->\n  </a>\n</root>\n".getBytes(StandardCharsets.UTF_8));
    PageTextEditor page = (PageTextEditor) new PerspectiveEditorManager()
        .open(file.toURI().toURL(), null, null).getCurrentPage();
    SyntaxDocumentBase document = (SyntaxDocumentBase) page.getEditorPane().getDocument();

    assertEquals(IndentUtils.computeLineIndent(document, 4, "  ").toString(),
        IndentUtils.computeLineIndent(document, 3, "  ").toString());
  }
}
