package ro.dalvetec.exml.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.StandaloneProjectManager;

/**
 * File &gt; Import &gt; HTML file to XHTML 1.0 Strict: the strict HTML parser (xml.HtmlDomParser)
 * keeps the elements and the attributes that the built-in XHTML 1.0 Strict DTD declares.
 */
public class HtmlStrictImportTest {

  /** The folder of the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * An HTML page with unclosed and void elements gives well-formed Strict XHTML that keeps them,
   * with their attributes.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void htmlImportedAsStrictXhtmlKeepsItsElements() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(manager);
    FileController controller =
        new FileController(manager, null, null, new StandaloneProjectManager(session), null);
    File html = folder.newFile("shop.html");
    Files.writeString(html.toPath(), "<html><head><title>Shop list</title></head><body><h1>Shop</h1>"
        + "<p>First <b>bold<p>Second<br>line <img src='logo.png' alt='logo'><ul><li>Apples<li>Pears</ul>"
        + "<table><tr><td>One<td>Two</table></body></html>");

    EditorPageHost editor = controller.parseHtmlAndOpen(html.toURI().toURL(), 2);

    String xhtml = editor.getContent();
    assertTrue(xhtml, xhtml.contains("-//W3C//DTD XHTML 1.0 Strict//EN"));
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document doc = factory.newDocumentBuilder().parse(
        new InputSource(new StringReader(xhtml.substring(xhtml.indexOf("<html")))));
    assertEquals(2, doc.getElementsByTagName("p").getLength());
    assertEquals(2, doc.getElementsByTagName("li").getLength());
    assertEquals(2, doc.getElementsByTagName("td").getLength());
    assertEquals("bold", doc.getElementsByTagName("b").item(0).getTextContent());
    assertEquals(1, doc.getElementsByTagName("br").getLength());
    assertEquals("logo.png", ((Element) doc.getElementsByTagName("img").item(0)).getAttribute("src"));
  }
}
