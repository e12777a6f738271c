package ro.dalvetec.exml.editor.xquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.options.Options;

/**
 * The format and indent of the XQuery text page.
 */
public class XQueryEditorTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A comment left open is reported with the tokens of the XQuery grammar that close and open it.
   */
  @Test
  public void unclosedCommentIsReportedByItsTokens() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("q.xquery");
    Files.write(file.toPath(), "1 (: open".getBytes(StandardCharsets.UTF_8));
    BaseEditorPage page = (BaseEditorPage) new PerspectiveEditorManager()
        .open(file.toURI().toURL(), null, null).getCurrentPage();

    try {
      page.formatContent(new StringReader("let $a := 1\n(: open"));
      fail();
    } catch (PrettyPrintException2 e) {
      assertEquals("Missing \":)\" to close \"(:\".", e.getMessage());
    }
  }
}
