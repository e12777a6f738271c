package ro.dalvetec.ui.treetable.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.schema.components.treetable.ComponentsOutlineTree;
import ro.dalvetec.exml.editor.schema.components.treetable.ComponentsTableModel;
import ro.dalvetec.exml.editor.schema.components.util.SchemaComponentsUtil;
import ro.dalvetec.exml.options.Options;

/**
 * The components outline of an XML Schema lists the schema's components, keeps those the filter
 * text matches and selects the component at the caret.
 */
public class FilterHandlerBaseTest {

  /** The folder of the test files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Sets up the application as the main window does.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
  }

  /**
   * The components of the schema in the editor, filtered by name, and the one at the caret.
   */
  @Test
  public void testFilterAndCaret() throws Exception {
    String text = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + "  <xs:element name=\"book\"/>\n"
        + "  <xs:element name=\"chapter\"/>\n"
        + "  <xs:complexType name=\"bookType\"/>\n"
        + "</xs:schema>";
    File file = folder.newFile("s.xsd");
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    PageTextEditor page = editor.getTextPage();
    FilterHandlerBase view = new FilterHandlerBase(new ComponentsOutlineTree(null),
        new ComponentsTableModel(ComponentsGroupConstants.LOCAL_COMPONENTS), false, () -> null,
        "test.exact") {
      @Override
      public String getTargetNamespace() {
        return SchemaComponentsUtil.getTargetNamespace(
            (ro.dalvetec.document.SyntaxDocumentBase) outlineSource.getCurrentEditor().getDocument());
      }

      @Override
      protected void applyFilterText(String filterText) {
        // The test keeps no filter.
      }

      @Override
      protected String getFilterHistoryKey() {
        return "test.filter.history";
      }
    };
    view.attachEditor(page);
    assertEquals("[book, bookType, chapter]", names(view.model));
    assertEquals(TreeNodeBase.getString("No_namespace"), view.getLabel());

    view.setFilterText("BOOK");
    assertEquals("[book, bookType]", names(view.model));
    Options.getInstance().setBooleanProperty("test.exact", true);
    view.setFilterText("book");
    assertEquals("[book]", names(view.model));
    view.setFilterText("");
    assertEquals(3, names(view.model).split(",").length);

    page.getTextEditor().getActiveComponent().setCaretPosition(text.indexOf("chapter"));
    view.selectTokenAtCaret();
    int row = view.table.getSelectedRow();
    assertNotNull(view.table.getPathForRow(row));
    assertEquals("chapter", ((TreeNodeBase) view.table.getPathForRow(row).getLastPathComponent())
        .getAttributeValue(TreeNodeBase.NAME));
  }

  /**
   * @param model A components model.
   * @return The names of its components, sorted.
   */
  private static String names(TreeModel model) {
    List<String> names = new ArrayList<>();
    collect(model, model.getRoot(), names);
    names.sort(null);
    return names.toString();
  }

  /**
   * @param model The model.
   * @param node A node.
   * @param names Receives the names of the components under it.
   */
  private static void collect(TreeModel model, Object node, List<String> names) {
    for (int i = 0; i < model.getChildCount(node); i++) {
      Object child = model.getChild(node, i);
      Object name = child instanceof TreeNodeBase
          ? ((TreeNodeBase) child).getAttributeValue(TreeNodeBase.NAME) : null;
      if (name != null) {
        names.add(name.toString());
      }
      collect(model, child, names);
    }
  }
}
