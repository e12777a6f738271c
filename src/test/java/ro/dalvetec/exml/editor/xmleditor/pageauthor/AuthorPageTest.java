package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.Action;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * The Author page of the XML editor, opened through the editor manager of the main window: the
 * document shown with the styles of its CSS, edited, and the edits seen in the Text page.
 */
public class AuthorPageTest {
  /** The documents and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The manager, set up as the main window does. */
  private PerspectiveEditorManager manager;

  /** The purchase order. */
  private static final String ORDER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<?xml-stylesheet type=\"text/css\" href=\"po.css\"?>\n"
      + "<order id=\"o1\">\n"
      + "  <item><name>Pen</name> <price>1.50</price></item>\n"
      + "  <item><name>Book</name> <price>12.00</price></item>\n"
      + "</order>\n";

  /**
   * Sets up the manager.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    manager = new PerspectiveEditorManager();
  }

  /**
   * @param css The style sheet of the order.
   * @return The Author page of the order, shown.
   */
  private AuthorPage openOrder(String css) throws Exception {
    return openOrder(css, ORDER);
  }

  /**
   * @param css The style sheet of the order.
   * @param order The order, which names po.css.
   * @return The Author page of the order, shown.
   */
  private AuthorPage openOrder(String css, String order) throws Exception {
    Files.write(new File(folder.getRoot(), "po.css").toPath(), css.getBytes(StandardCharsets.UTF_8));
    File xml = new File(folder.getRoot(), "po.xml");
    Files.write(xml.toPath(), order.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = manager.open(xml.toURI().toURL(), null, null);
    editor.changePage("Author", false, false);
    return (AuthorPage) editor.getCurrentPage();
  }

  /**
   * The Author page shows the generated content, one line per block; an element inserted there,
   * with text typed in it, shows in the Text page.
   */
  @Test
  public void showsStyledOrderAndEditsGoToText() throws Exception {
    AuthorPage page = openOrder("order:before { content: \"Order \" attr(id) }\n"
        + "item { display: block }\nprice:after { content: \" EUR\" }");
    assertEquals("Order o1\nPen 1.50 EUR\nBook 12.00 EUR", page.getShownText());

    int inOrder = page.getViewport().getController().getAuthorDocumentNode().getRootElement()
        .getStartOffset() + 1;
    page.getViewport().getController().insertXMLFragment("<customer/>", inOrder);
    page.getViewport().moveTo(inOrder + 1);
    page.getViewport().getEditorComponent().typeText("ACME");
    assertEquals("Order o1ACME\nPen 1.50 EUR\nBook 12.00 EUR", page.getShownText());

    EditorPageHost editor = page.getParentEditor();
    editor.changePage("Text", false, false);
    assertTrue(editor.getContent(), editor.getContent().contains("<order id=\"o1\"><customer>ACME</customer>"));
  }

  /**
   * The CSS functions are evaluated, their arguments first: a function of a function of an
   * attribute.
   */
  @Test
  public void evaluatesNestedCssFunctions() throws Exception {
    AuthorPage page = openOrder("order:before { content: oxy_concat(\"Order \", oxy_uppercase(attr(id))) }\n"
        + "item { display: block } name { display: none }\n"
        + "order:after { display: block; content: \"Items: \" oxy_add(1, 1, 'integer') }");
    assertEquals("Order O1\n1.50\n12.00\nItems: 2", page.getShownText());
  }

  /**
   * A CSS counter numbers three items across the document (each item's price sees the count of
   * its item), and a hidden item does not count.
   */
  @Test
  public void countersNumberTheItems() throws Exception {
    AuthorPage page = openOrder("order { counter-reset: n 10 }\n"
        + "item { display: block; counter-increment: n }\n"
        + "item[hidden] { display: none }\n"
        + "item:before { content: counter(n) \". \" }\n"
        + "price:after { content: \" (\" counter(n, lower-roman) \")\" }",
        "<?xml-stylesheet type=\"text/css\" href=\"po.css\"?>\n<order>"
        + "<item><name>Pen</name> <price>1.50</price></item>"
        + "<item hidden=\"yes\"><name>Ink</name> <price>3.00</price></item>"
        + "<item><name>Book</name> <price>12.00</price></item>"
        + "<item><name>Bag</name> <price>9.00</price></item></order>");
    assertEquals("11. Pen 1.50 (xi)\n12. Book 12.00 (xii)\n13. Bag 9.00 (xiii)", page.getShownText());
  }

  /**
   * With change tracking on, an insertion made in the Author page is a tracked change, which
   * Reject Change removes.
   */
  @Test
  public void trackedInsertionIsRejected() throws Exception {
    AuthorPage page = openOrder("item { display: block }");
    action(page, "Author/Track_changes").actionPerformed(null);
    assertTrue(page.isTrackingChanges());
    int inOrder = page.getViewport().getController().getAuthorDocumentNode().getRootElement()
        .getStartOffset() + 1;
    page.getViewport().getController().insertXMLFragment("<customer>ACME</customer>", inOrder);
    EditorPageHost editor = page.getParentEditor();
    editor.changePage("Text", false, false);
    assertTrue(editor.getContent(), editor.getContent().contains("<?oxy_insert_start"));
    assertTrue(editor.getContent(), editor.getContent().contains("<customer>"));

    editor.changePage("Author", false, false);
    page.getViewport().getEditorComponent().selectAll();
    action(page, "Author/Reject_change").actionPerformed(null);
    editor.changePage("Text", false, false);
    assertFalse(editor.getContent(), editor.getContent().contains("customer"));
    assertFalse(editor.getContent(), editor.getContent().contains("oxy_insert"));
  }

  /**
   * @return The action of the page with the ID.
   */
  private static Action action(AuthorPage page, String id) {
    Action action = page.getAllActions().get(id);
    assertTrue(id, action != null);
    return action;
  }
}
