package ro.dalvetec.exml.editor.xmleditor.quickfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.changes.QuickFixDialog;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeType;

/**
 * The problems an XML Schema finds in a document, validated from the Document menu of the main
 * window, get quick fixes: the quick assist at a problem applies one; Tools &gt; Apply all default
 * quick fix proposals applies the first fix of each.
 */
public class SchemaQuickFixWindowTest {

  /** The documents and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /** The text page of the document. */
  private BaseEditorPage page;

  /**
   * Opens in the main window a purchase order whose second item lacks its required sku, whose
   * third has an element the schema does not allow and whose fourth lacks its name, and validates
   * it from the Document menu.
   */
  @Before
  public void setUp() throws Exception {
    assumeFalse("The document is validated in the window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    Files.writeString(new File(folder.getRoot(), "po.xsd").toPath(),
        "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='po'><xs:complexType>"
        + "<xs:sequence><xs:element name='item' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
        + "<xs:element name='name' type='xs:string'/><xs:element name='qty' type='xs:int'/></xs:sequence>"
        + "<xs:attribute name='sku' use='required'/></xs:complexType></xs:element></xs:sequence>"
        + "</xs:complexType></xs:element></xs:schema>");
    File file = new File(folder.getRoot(), "po-bad.xml");
    Files.writeString(file.toPath(), "<po xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
        + " xsi:noNamespaceSchemaLocation='po.xsd'>\n"
        + "  <item sku='A1'><name>Pen</name><qty>1</qty></item>\n"
        + "  <item><name>Ink</name><qty>2</qty></item>\n"
        + "  <item sku='A3'><name>Pad</name><qty>1</qty><color/></item>\n"
        + "  <item sku='A4'><qty>3</qty></item>\n</po>");
    AtomicReference<JMenuItem> validate = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setSize(1000, 700);
      frame.setVisible(true);
      frame.openArguments(new String[] {file.getPath()});
      page = (BaseEditorPage) ((DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager())
          .getSelectedEditor().getCurrentPage();
      validate.set(item(menu("Document"), "Validate"));
    });
    SwingUtilities.invokeAndWait(() -> validate.get().doClick(0));
    for (int i = 0; i < 100 && page.getProblems(RangeType.VALIDATION).size() < 3; i++) {
      Thread.sleep(100);
    }
    assertEquals(3, page.getProblems(RangeType.VALIDATION).size());
  }

  /**
   * Closes the windows; the find context and the plug-ins forget the window's editors.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * The item missing its required sku gets a fix that sets sku; the quick assist at the problem
   * proposes it and, applied, it adds the attribute.
   */
  @Test
  public void quickAssistSetsTheMissingAttribute() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      Range missingSku = null;
      for (Range range : page.getProblems(RangeType.VALIDATION)) {
        if (((ValidationProblemDPI) range.getTarget()).getLine() == 3) {
          missingSku = range;
        }
      }
      assertNotNull(missingSku);
      IQuickFix fix = ((ValidationProblemDPI) missingSku.getTarget()).getQuickFixes().get(0);
      assertEquals("sku", ((SetAttributeOperation) fix.getOperations().get(0).operation).getLocalName());
      page.getEditorPane().setCaretPosition(missingSku.getStart());
      List<IQuickAssistProposal> proposals = page.getQuickAssistSupport().getProposals();
      assertTrue(String.valueOf(proposals), proposals.get(0) instanceof QuickFixProposal);
      proposals.get(0).apply();
    });
    assertTrue(text(), text().contains("  <item sku=\"\"><name>Ink</name>"));
  }

  /**
   * Tools &gt; Apply all default quick fix proposals shows the fixed document; Apply sets the sku,
   * removes the element not allowed and inserts the missing name.
   */
  @Test
  public void applyAllAppliesTheDefaultFixes() throws Exception {
    AtomicReference<JMenuItem> applyAll = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> applyAll.set(item(menu("Tools"), "Apply_all_default_quick_fix_proposals")));
    SwingUtilities.invokeLater(() -> applyAll.get().doClick(0));
    QuickFixDialog dialog = QuickFixDialog.getInstance();
    for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
      Thread.sleep(100);
    }
    assertTrue(dialog.isShowing());
    SwingUtilities.invokeLater(() -> button(dialog, "Apply").doClick());
    for (int i = 0; i < 100 && !text().contains("<name/>"); i++) {
      Thread.sleep(100);
    }
    assertEquals(text(), List.of("  <item sku=\"\"><name>Ink</name><qty>2</qty></item>",
        "  <item sku='A3'><name>Pad</name><qty>1</qty></item>", "  <item sku='A4'><name/><qty>3</qty></item>"),
        List.of(text().split("\n")).subList(2, 5));
  }

  /**
   * @return The text of the document.
   */
  private String text() {
    JTextComponent editorPane = page.getEditorPane();
    return editorPane.getText();
  }

  /**
   * @param name The name of a menu of the window.
   * @return The menu.
   */
  private JMenu menu(String name) {
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
      if (name.equals(frame.getJMenuBar().getMenu(i).getText())) {
        return frame.getJMenuBar().getMenu(i);
      }
    }
    return null;
  }

  /**
   * @param menu A menu.
   * @param actionId The ID of an action.
   * @return The item of the action in the menu, <code>null</code> when none.
   */
  private static JMenuItem item(JMenu menu, String actionId) {
    for (int i = 0; i < menu.getItemCount(); i++) {
      JMenuItem item = menu.getItem(i);
      if (item != null && item.getAction() instanceof ToolbarAction
          && actionId.equals(((ToolbarAction) item.getAction()).getActionId())) {
        return item;
      }
    }
    return null;
  }

  /**
   * @param c A component.
   * @param label The text of a button.
   * @return The button with that text inside the component, <code>null</code> when none.
   */
  private static AbstractButton button(Component c, String label) {
    if (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText())) {
      return (AbstractButton) c;
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        AbstractButton found = button(child, label);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
