package ro.dalvetec.exml.editor.xmleditor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.hyperlink.Hyperlink;
import ro.dalvetec.exml.options.Options;

/**
 * The links of the XML text page (Ctrl+click).
 */
public class XmlTextEditorPageTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The schema location of a document is a link: following it opens the schema in an editor of
   * its own.
   */
  @Test
  public void schemaLocationLinkOpensTheSchema() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    File schema = folder.newFile("po.xsd");
    Files.write(schema.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='purchaseOrder'/></xs:schema>").getBytes(StandardCharsets.UTF_8));
    File file = folder.newFile("po.xml");
    String text = "<purchaseOrder xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
        + " xsi:noNamespaceSchemaLocation=\"po.xsd\"/>";
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = manager.open(file.toURI().toURL(), null, null);
    XmlTextEditorPage page = (XmlTextEditorPage) editor.getCurrentPage();

    Hyperlink link = page.getEditorComponent().getHyperlinkAt(text.indexOf("po.xsd") + 2);
    assertEquals(text.indexOf("po.xsd"), link.getLocation()[0]);
    link.open();

    URL schemaUrl = schema.toURI().toURL();
    for (int i = 0; i < 100 && manager.getSelectedEditor() == editor; i++) {
      Thread.sleep(100);
    }
    assertTrue(schemaUrl.sameFile(manager.getSelectedEditor().getEditorLocation()));
  }

  /**
   * The name of an element is a link to its declaration in the schema of the document: following
   * it shows the declaration in the schema's editor.
   */
  @Test
  public void elementNameLinkGoesToItsDeclaration() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    File schema = folder.newFile("book.xsd");
    Files.write(schema.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>\n"
        + " <xs:element name='book'>\n  <xs:complexType><xs:sequence>\n"
        + "   <xs:element name='title' type='xs:string'/>\n"
        + "  </xs:sequence></xs:complexType>\n </xs:element>\n</xs:schema>").getBytes(StandardCharsets.UTF_8));
    File file = folder.newFile("book.xml");
    String text = "<book xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
        + " xsi:noNamespaceSchemaLocation='book.xsd'><title>T</title></book>";
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = manager.open(file.toURI().toURL(), null, null);
    XmlTextEditorPage page = (XmlTextEditorPage) editor.getCurrentPage();

    Hyperlink link = page.getEditorComponent().getHyperlinkAt(text.indexOf("title") + 2);
    link.open();

    EditorPageHost schemaEditor = manager.getSelectedEditor();
    assertTrue(schema.toURI().toURL().sameFile(schemaEditor.getEditorLocation()));
    javax.swing.text.JTextComponent schemaText =
        ((XmlTextEditorPage) schemaEditor.getCurrentPage()).getEditorPane();
    int line = schemaText.getDocument().getDefaultRootElement().getElementIndex(schemaText.getCaretPosition());
    assertEquals(3, line);
  }
}
