package ro.dalvetec.exml.editor.xmleditor.page;

import static org.junit.Assert.assertEquals;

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
import ro.dalvetec.exml.editor.xmleditor.highlight.HighlightExpanderPage;
import ro.dalvetec.exml.options.Options;

/**
 * The XPath of a position of an XML document, as the text page of the XML editor gives it (the
 * plug-ins' text page asks it so).
 */
public class XmlEditorPageXPathTest {

  /** Holds the document. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The path to the element at the caret, with the positions of the steps or without them, and
   * the element name alone.
   */
  @Test
  public void xpathOfThePosition() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    String text = "<root><a/><a><b>x</b></a></root>";
    File file = folder.newFile("d.xml");
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    HighlightExpanderPage page = (HighlightExpanderPage) editor.getCurrentPage();

    int inB = text.indexOf("x");
    assertEquals("/root/a[2]/b[1]", page.getXpathExpresion(true, inB, 4, false, false));
    assertEquals("/root/a/b", page.getXpathExpresion(false, inB, 4, false, false));
    assertEquals("b", page.getXpathExpresion(true, inB, 4, false, true));
  }
}
