package ro.dalvetec.exml.editor.xsdeditor.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.completion.AttributeTable;
import ro.dalvetec.exml.editor.completion.AttributesTab;
import ro.dalvetec.exml.editor.outline.OutlineViewer;
import ro.dalvetec.exml.editor.schema.components.SchemaComponentsOutlineView;
import ro.dalvetec.exml.editor.xsdeditor.XsdEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.treetable.model.TreeNodeBase;
import ro.dalvetec.ui.treetable.common.TreeTableBase;

/**
 * An XML Schema opens in the XML Schema page, whose outline lists the components of the schema
 * and follows the edits of the text, whose Attributes view follows the caret and whose completion
 * proposes from the schema for schemas and the components of the schema.
 */
public class XsdPageTest {

  /** The folder of the schema. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Sets up the application as the main window does. */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
  }

  /**
   * The outline of the schema's page is its components view: the global components, and a
   * component added to the text once the view is refreshed.
   */
  @Test
  public void outlineListsTheSchemaComponents() throws Exception {
    // The outline tree beside the components view takes drops: it needs a display.
    assumeFalse("no display", GraphicsEnvironment.isHeadless());
    String text = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + "  <xs:element name=\"book\"/>\n"
        + "  <xs:complexType name=\"bookType\"/>\n"
        + "</xs:schema>";
    File file = folder.newFile("s.xsd");
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    assertTrue(String.valueOf(editor), editor instanceof XsdEditor);
    assertTrue(String.valueOf(editor.getCurrentPage()), editor.getCurrentPage() instanceof XsdPage);
    XsdPage page = (XsdPage) editor.getCurrentPage();

    // The viewer the Outline view asks the page for (type 4).
    OutlineViewer viewer = (OutlineViewer) page.getAdditionalDockableViewer(4);
    assertTrue(String.valueOf(viewer.getComponent(0)),
        viewer.getComponent(0) instanceof SchemaComponentsOutlineView);
    SchemaComponentsOutlineView view = (SchemaComponentsOutlineView) viewer.getComponent(0);
    // The components are collected once the view is shown.
    JFrame frame = new JFrame();
    frame.add(viewer);
    frame.pack();
    SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
    SwingUtilities.invokeAndWait(() -> { });
    TreeTableBase table = find(view, TreeTableBase.class);
    assertEquals("[book, bookType]", names((TreeModel) table.getTreeTableModel()));

    JTextComponent textArea = page.getTextEditor().getActiveComponent();
    textArea.getDocument().insertString(text.indexOf("</xs:schema>"),
        "  <xs:simpleType name=\"isbn\"/>\n", null);
    view.refresh();
    assertEquals("[book, bookType, isbn]", names((TreeModel) table.getTreeTableModel()));
    frame.dispose();
  }

  /**
   * A schema including another, with an attribute group, a simple and a complex type.
   *
   * @return The page of the schema, opened in its editor.
   */
  private XsdPage openShop() throws Exception {
    String xs = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n";
    Files.write(folder.newFile("common.xsd").toPath(), (xs
        + "  <xs:complexType name=\"AddressType\"/>\n</xs:schema>").getBytes(StandardCharsets.UTF_8));
    File shop = folder.newFile("shop.xsd");
    Files.write(shop.toPath(), (xs
        + "  <xs:include schemaLocation=\"common.xsd\"/>\n"
        + "  <xs:attributeGroup name=\"auditAttrs\"/>\n"
        + "  <xs:simpleType name=\"StatusType\"><xs:restriction base=\"xs:string\"/></xs:simpleType>\n"
        + "  <xs:complexType name=\"ItemType\"><xs:attributeGroup ref=\"\"/></xs:complexType>\n"
        + "  <xs:element name=\"shop\">\n    <xs:complexType>\n      <xs:sequence>\n"
        + "        <xs:element name=\"address\" type=\"AddressType\"/>\n"
        + "        <xs:element name=\"item\" type=\"ItemType\"/>\n"
        + "        <xs:element name=\"status\" type=\"\"/>\n"
        + "        \n      </xs:sequence>\n    </xs:complexType>\n  </xs:element>\n</xs:schema>")
        .getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(shop.toURI().toURL(), null, null);
    return (XsdPage) editor.getCurrentPage();
  }

  /**
   * @return What the completion of the page proposes at an offset.
   */
  private static Set<String> proposals(XsdPage page, int offset, char activation) throws Exception {
    Set<String> proposed = new TreeSet<>();
    for (CompletionItem item : page.getCCManager().computeProposals(page.getSyntaxDocument(), offset,
        activation).getProposals()) {
      proposed.add(item.getInsertString());
    }
    return proposed;
  }

  /**
   * The Attributes view of the schema's page lists the attributes of the element at the caret.
   */
  @Test
  public void attributesViewListsTheAttributesOfTheElementAtTheCaret() throws Exception {
    // The page makes its outline tree, which takes drops, with the other viewers.
    assumeFalse("no display", GraphicsEnvironment.isHeadless());
    XsdPage page = openShop();
    JTextComponent text = page.getTextEditor().getActiveComponent();
    text.setCaretPosition(text.getText().indexOf("<xs:element name=\"item\"") + 3);
    // The viewer the Attributes view asks the page for (type 5).
    AttributesTab attributes = (AttributesTab) page.getAdditionalDockableViewer(5);
    AttributeTable table = attributes.getAttributesTable();
    table.selectTokenAtCaret();
    assertEquals(2, table.getRowCount());
    assertEquals("name=item", table.getValueAt(0, 0) + "=" + table.getValueAt(0, 1));
    assertEquals("type=ItemType", table.getValueAt(1, 0) + "=" + table.getValueAt(1, 1));
  }

  /**
   * In the type of an element the completion proposes the types of the schema, of the schema it
   * includes and the built-in ones; in the ref of an attribute group the attribute groups.
   */
  @Test
  public void completionProposesTheTypesOfTheSchema() throws Exception {
    XsdPage page = openShop();
    String text = page.getTextEditor().getActiveComponent().getText();
    Set<String> types = proposals(page, text.indexOf("type=\"\"") + 6, '"');
    assertTrue(types.toString(), types.containsAll(
        Arrays.asList("ItemType", "StatusType", "AddressType", "xs:string", "xs:anyType")));
    assertEquals("[auditAttrs]", proposals(page, text.indexOf("ref=\"\"") + 5, '"').toString());
  }

  /**
   * Inside a sequence the completion proposes the elements the schema for schemas allows there.
   */
  @Test
  public void completionProposesTheSchemaElementsOfASequence() throws Exception {
    XsdPage page = openShop();
    int offset = page.getTextEditor().getActiveComponent().getText().indexOf("\n        \n") + 9;
    page.getSyntaxDocument().insertString(offset, "<", null);
    Set<String> elements = proposals(page, offset + 1, '<');
    assertTrue(elements.toString(), elements.containsAll(Arrays.asList(
        "xs:element></xs:element>", "xs:sequence></xs:sequence>", "xs:choice></xs:choice>")));
  }

  /**
   * @return The first component of a type under a container.
   */
  private static <T> T find(Container container, Class<T> type) {
    for (Component c : container.getComponents()) {
      if (type.isInstance(c)) {
        return type.cast(c);
      }
      if (c instanceof Container) {
        T found = find((Container) c, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @return The names of the components of a model, sorted.
   */
  private static String names(TreeModel model) {
    List<String> names = new ArrayList<>();
    collect(model, model.getRoot(), names);
    names.sort(null);
    return names.toString();
  }

  /**
   * Adds the names of the components under a node (the leaves; the group nodes the menu's
   * grouping adds are named by their location, namespace or kind).
   */
  private static void collect(TreeModel model, Object node, List<String> names) {
    for (int i = 0; i < model.getChildCount(node); i++) {
      Object child = model.getChild(node, i);
      Object name = child instanceof TreeNodeBase
          ? ((TreeNodeBase) child).getAttributeValue(TreeNodeBase.NAME) : null;
      if (name != null && model.isLeaf(child)) {
        names.add(name.toString());
      }
      collect(model, child, names);
    }
  }

  /**
   * The problems the validation gives the editor go to the components whose declarations hold
   * them (the components view shows them on their rows).
   */
  @Test
  public void validationProblemsGoToTheirComponents() throws Exception {
    String text = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + "  <xs:element name=\"book\"/>\n"
        + "  <xs:complexType name=\"bookType\">\n"
        + "    <xs:sequence/>\n"
        + "  </xs:complexType>\n"
        + "</xs:schema>";
    File file = folder.newFile("p.xsd");
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    XsdPage page = (XsdPage) editor.getCurrentPage();
    // A problem on the fourth line, inside the declaration of bookType.
    java.util.List<ro.dalvetec.document.DocumentPositionedInfo> problems = new ArrayList<>();
    problems.add(new ro.dalvetec.document.DocumentPositionedInfo(
        ro.dalvetec.document.DocumentPositionedInfo.SEVERITY_ERROR, "Bad content", page.getSystemId(), 4, 5));
    ((ro.dalvetec.exml.editor.validate.ValidationEditorPage) editor).updateErrors(problems, 0, 1, 0);

    Object bookType = null;
    Object book = null;
    for (TreeNodeBase c : ro.dalvetec.exml.editor.schema.components.util.SchemaComponentsUtil
        .collectComponents((ro.dalvetec.document.SyntaxDocumentBase) page.getDocument(),
            page.getSystemId(), null)) {
      Object key = ((ro.dalvetec.ui.treetable.model.nodes.ComponentNode) c).getComponentKey();
      if ("bookType".equals(c.getAttributeValue(TreeNodeBase.NAME))) {
        bookType = key;
      } else if ("book".equals(c.getAttributeValue(TreeNodeBase.NAME))) {
        book = key;
      }
    }
    assertEquals(1, page.getComponentRegistry().getValidationResult(bookType).getProblems().size());
    assertEquals(null, page.getComponentRegistry().getValidationResult(book));
  }
}
