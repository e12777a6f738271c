package ro.dalvetec.exml.editor.xslt.refactor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * The XSLT editor offers the documentation of its stylesheet.
 */
public class XslEditorTest {

  /** The stylesheet. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Document > Generate documentation is offered, and the Documentation toolbar (which stands for
   * the editor's action of the Tools category) finds it.
   */
  @Test
  public void offersTheDocumentationOfTheStylesheet() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File xsl = folder.newFile("po.xsl");
    Files.write(xsl.toPath(), "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' version='2.0'/>"
        .getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(xsl.toURI().toURL(), null, null);

    assertTrue(editor.getDocumentMenuActions().stream()
        .anyMatch(a -> "Generate_documentation".equals(a.getActionId())));
    assertNotNull(editor.getAction("Tools", "Generate_documentation"));
  }
}
