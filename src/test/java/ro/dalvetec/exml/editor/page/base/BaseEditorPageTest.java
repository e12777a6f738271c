package ro.dalvetec.exml.editor.page.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.WrappedPlainView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.editor.validate.ValidationEditorPage;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage;
import ro.dalvetec.exml.workspace.impl2.HeadlessPluginWorkspace;
import ro.dalvetec.exml.workspace.standalone.StandaloneCustomizers;
import ro.dalvetec.quickfix.QuickFixImpl;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.util.OptionsDirs;

/**
 * The text page of a document as the editor manager opens it: its text actions, its format and
 * indent, its quick assist and the access plug-ins get to it.
 */
public class BaseEditorPageTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The options before the test.
   */
  private final Options optionsBefore = Options.getInstance();

  /**
   * The manager, set up as the main window does.
   */
  private PerspectiveEditorManager manager;

  /**
   * Sets up the manager.
   */
  @Before
  public void setUp() throws Exception {
    // Options of the test's own, not the user's.
    OptionsDirs.setCustomDir(folder.newFolder().getPath());
    Options.clearInstanceTest();
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    manager = new PerspectiveEditorManager();
  }

  /**
   * Drops the plug-in workspace.
   */
  @After
  public void tearDown() {
    PluginWorkspaceProvider.setPluginWorkspace(null);
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * @param name The name of a file.
   * @param text Its text.
   * @return The text page of the editor the manager opens it in.
   */
  private BaseEditorPage open(String name, String text) throws Exception {
    File file = folder.newFile(name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = manager.open(file.toURI().toURL(), null, null);
    return (BaseEditorPage) editor.getCurrentPage();
  }

  /**
   * The page's "To lower" text action changes the selected text, as one undoable edit.
   */
  @Test
  public void toLowerActionChangesTheSelection() throws Exception {
    BaseEditorPage page = open("a.xml", "<a>HELLO World</a>");
    JTextComponent text = page.getEditorPane();
    text.select(3, 8);

    ToolbarAction lower = (ToolbarAction) page.getAction("Source", "To_lower");
    lower.actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, ""));

    assertEquals("<a>hello World</a>", text.getText());
    page.undo();
    assertEquals("<a>HELLO World</a>", text.getText());
  }

  /**
   * Format and indent of a style sheet's page formats it by the CSS pretty printer, with the CSS
   * options.
   */
  @Test
  public void formatAndIndentFormatsTheStyleSheet() throws Exception {
    Options.getInstance().setBooleanProperty("css.pp.curly_bracket", false);
    Options.getInstance().setBooleanProperty("css.pp.add.new.line", true);
    Options.getInstance().setBooleanProperty("css.pp.preserve.empty.lines", false);
    Options.getInstance().setBooleanProperty("css.pp.add.space.before.property.value", true);
    Options.getInstance().setIntegerProperty("editor.indent.size.v9.2", 2);
    BaseEditorPage page = open("a.css", "/* top */ a>b{color:red;background:url(x;y.png)} @media print{p{margin:0}}");

    ToolbarAction format = (ToolbarAction) page.getAction("Source", "Pretty_print_tooltip");
    format.actionPerformed(new ActionEvent(page.getEditorPane(), ActionEvent.ACTION_PERFORMED, ""));

    assertEquals("/* top */\na>b {\n  color: red;\n  background: url(x;y.png);\n}\n"
        + "@media print {\n  p {\n    margin: 0;\n  }\n}\n", page.getEditorPane().getText());
  }

  /**
   * The Text options reach the open page when they change (as the Preferences save them): the
   * line numbers are shown beside the text and hidden, the long lines unwrapped and wrapped again.
   */
  @Test
  public void textOptionsReachTheOpenPage() throws Exception {
    Options options = Options.getInstance();
    boolean numbers = options.getBooleanProperty("editor.line.numbers");
    boolean wrap = options.getBooleanProperty("editor.line.wrap");
    options.setBooleanProperty("editor.line.numbers", true);
    options.setBooleanProperty("editor.line.wrap", true);
    try {
      BaseEditorPage page = open("long.xml", "<a>" + "some words ".repeat(100) + "</a>");
      JTextComponent text = page.getEditorPane();
      JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, text);
      assertTrue(scrollPane.getRowHeader() != null && scrollPane.getRowHeader().getView() != null);
      assertTrue(text.getUI().getRootView(text).getView(0) instanceof WrappedPlainView);

      options.setBooleanProperty("editor.line.numbers", false);
      options.setBooleanProperty("editor.line.wrap", false);
      assertTrue(scrollPane.getRowHeader() == null || scrollPane.getRowHeader().getView() == null);
      assertFalse(text.getUI().getRootView(text).getView(0) instanceof WrappedPlainView);

      options.setBooleanProperty("editor.line.numbers", true);
      options.setBooleanProperty("editor.line.wrap", true);
      assertTrue(scrollPane.getRowHeader().getView() != null);
      assertTrue(text.getUI().getRootView(text).getView(0) instanceof WrappedPlainView);
    } finally {
      options.setBooleanProperty("editor.line.numbers", numbers);
      options.setBooleanProperty("editor.line.wrap", wrap);
    }
  }

  /**
   * A plug-in that asks the workspace for the current page gets the XML text page of the opened
   * document, and reads its text and its selection there.
   */
  @Test
  public void pluginReadsTheTextOfTheCurrentPage() throws Exception {
    ProjectEditingSession session = new ProjectEditingSession(null, null, null, null, null);
    session.setEditorAccess(manager);
    // As the main window sets up the plug-in workspace.
    HeadlessPluginWorkspace workspace = new HeadlessPluginWorkspace(session, new StandaloneCustomizers());
    PluginWorkspaceProvider.setPluginWorkspace(workspace);
    BaseEditorPage page = open("p.xml", "<p>text</p>");
    page.getEditorPane().select(3, 7);

    Object access = workspace.getCurrentEditorAccess(PluginWorkspace.MAIN_EDITING_AREA).getCurrentPage();

    assertTrue(String.valueOf(access), access instanceof WSXMLTextEditorPage);
    WSXMLTextEditorPage textPage = (WSXMLTextEditorPage) access;
    assertEquals("<p>text</p>", textPage.getDocument().getText(0, textPage.getDocument().getLength()));
    assertEquals("text", textPage.getSelectedText());
  }

  /**
   * With the caret in a validation problem that has a fix, the page's quick assist action is a
   * quick fix; it shows the fix under the caret, and choosing it applies it.
   */
  @Test
  public void quickAssistShowsTheFixOfTheProblemAtTheCaret() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless());
    BaseEditorPage page = open("q.xml", "<q>\n <item/>\n</q>");
    JTextComponent text = page.getEditorPane();
    ValidationProblemDPI problem = new ValidationProblemDPI(2, "The element is not allowed",
        page.getSystemId(), 2, 2, 2, 8, null, true);
    problem.addQuickFix(new QuickFixImpl("Remove the element", "Removes it"));
    page.setErrorsList(Collections.singletonList(problem), true, 1);
    JFrame frame = new JFrame();
    try {
      SwingUtilities.invokeAndWait(() -> {
        frame.add(page);
        frame.setSize(400, 300);
        frame.setVisible(true);
        text.setCaretPosition(text.getText().indexOf("item"));
        page.getQuickAssistSupport().clear();
      });
      ToolbarAction quickAssist = (ToolbarAction) page.getAction("Refactoring", "Quick_assist_fix");
      assertTrue(quickAssist.isEnabled());

      SwingUtilities.invokeAndWait(() -> quickAssist.actionPerformed(
          new ActionEvent(text, ActionEvent.ACTION_PERFORMED, "")));

      List<String> shown = new ArrayList<>();
      for (Window window : Window.getWindows()) {
        collectProposals(window, shown);
      }
      assertEquals("[Remove the element]", shown.toString());
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  /**
   * The Minify HTML action of an HTML page writes the page, minified, into the file chosen in its
   * save dialog (proposed beside it as "name.min.html").
   */
  @Test
  public void minifyHtmlWritesTheMinifiedPage() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless());
    BaseEditorPage page = open("m.html", "<html>\n  <body>\n    <!-- note -->\n    <p>Some   <b>bold</b></p>\n  </body>\n</html>\n");
    SwingUtilities.invokeLater(() -> page.getAction("Document", "Minify_HTML")
        .actionPerformed(new ActionEvent(page.getEditorPane(), ActionEvent.ACTION_PERFORMED, "")));
    javax.swing.JFileChooser[] chooser = new javax.swing.JFileChooser[1];
    for (int i = 0; i < 50 && chooser[0] == null; i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        for (Window window : Window.getWindows()) {
          if (window.isShowing() && window instanceof javax.swing.JDialog
              && ((javax.swing.JDialog) window).getContentPane().getComponentCount() > 0
              && ((javax.swing.JDialog) window).getContentPane().getComponent(0) instanceof javax.swing.JFileChooser) {
            chooser[0] = (javax.swing.JFileChooser) ((javax.swing.JDialog) window).getContentPane().getComponent(0);
          }
        }
      });
    }
    File minified = new File(folder.getRoot(), "m.min.html");
    assertEquals(minified, chooser[0].getSelectedFile());
    SwingUtilities.invokeAndWait(chooser[0]::approveSelection);
    for (int i = 0; i < 50 && minified.length() == 0; i++) {
      Thread.sleep(100);
    }
    assertEquals("<html><body><p>Some <b>bold</b></p></body></html>",
        new String(Files.readAllBytes(minified.toPath()), StandardCharsets.UTF_8));
  }

  /**
   * The validation status under the text shows the problem at or after the caret.
   */
  @Test
  public void statusPanelShowsTheProblemAfterTheCaret() throws Exception {
    BaseEditorPage page = open("s.xml", "<s>\n <a/>\n <b/>\n</s>");
    // The problems are given here: the check as you type, due a moment after the opening, would
    // put those it finds (none) in their place.
    ((ValidationEditorPage) page.getParentEditor()).setUseValidationAsYouType(false);
    ValidationProblemDPI first = new ValidationProblemDPI(2, "a is wrong", page.getSystemId(), 2, 2, 2, 5, null, true);
    ValidationProblemDPI second = new ValidationProblemDPI(2, "b is wrong", page.getSystemId(), 3, 2, 3, 5, null, true);
    page.setErrorsList(java.util.Arrays.asList(first, second), true, 2);
    page.getEditorPane().setCaretPosition(page.getEditorPane().getText().indexOf("<a/>") + 4);
    SwingUtilities.invokeAndWait(() -> { });

    ro.dalvetec.exml.editor.validate.ValidationStatusPanel status = null;
    for (java.awt.Component child : page.getComponents()) {
      if (child instanceof ro.dalvetec.exml.editor.validate.ValidationStatusPanel) {
        status = (ro.dalvetec.exml.editor.validate.ValidationStatusPanel) child;
      }
    }
    assertEquals("b is wrong", status.messageField.getText());
  }

  /**
   * The context menu of a misspelled word offers the corrections of the spell checker; choosing
   * one replaces the word.
   */
  @Test
  public void contextMenuOfMisspelledWordReplacesItBySuggestion() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless());
    ro.dalvetec.azcheck.ui.SpellCheckSession session = ro.dalvetec.azcheck.ui.SpellCheckSession
        .getInstance(ro.dalvetec.azcheck.ui.SpellCheckSession.AUTOMATIC);
    session.setDictionary(new ro.dalvetec.azcheck.ui.spellcontrol.Dictionary() {
      @Override
      public String getCode() {
        return "en_US";
      }

      @Override
      public boolean isCorrect(CharSequence word, int start, int length) {
        return !"helo".equals(word.subSequence(start, start + length).toString());
      }

      @Override
      public String[] suggest(CharSequence word, int start, int length) {
        return new String[] {"hello", "help"};
      }
    });
    BaseEditorPage page = open("w.xml", "<w>helo there</w>");
    JTextComponent text = page.getEditorPane();
    JFrame frame = new JFrame();
    try {
      SwingUtilities.invokeAndWait(() -> {
        frame.add(page);
        frame.setSize(400, 300);
        frame.setVisible(true);
      });
      java.awt.Rectangle word = text.modelToView(text.getText().indexOf("helo") + 1);
      SwingUtilities.invokeAndWait(() -> text.dispatchEvent(new java.awt.event.MouseEvent(text,
          java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, word.x, word.y + 2, 1, true,
          java.awt.event.MouseEvent.BUTTON3)));

      javax.swing.JMenuItem first = null;
      for (javax.swing.MenuElement element : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()) {
        if (element instanceof javax.swing.JPopupMenu) {
          first = (javax.swing.JMenuItem) ((javax.swing.JPopupMenu) element).getComponent(0);
        }
      }
      assertEquals("hello", first.getText());
      javax.swing.JMenuItem hello = first;
      SwingUtilities.invokeAndWait(hello::doClick);
      assertEquals("<w>hello there</w>", text.getText());
    } finally {
      session.setDictionary(null);
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  /**
   * Enter, typed after an indented element, starts the new line at the indent of its siblings:
   * the file's indent of 2, detected on open, not the default indent size of 4.
   */
  @Test
  public void enterIndentsTheNewLine() throws Exception {
    BaseEditorPage page = open("po.xml", "<order>\n  <customer>Ana Pop</customer>\n  <item>pen</item>\n</order>");
    JTextComponent text = page.getEditorPane();
    int end = text.getText().indexOf("</customer>") + "</customer>".length();
    SwingUtilities.invokeAndWait(() -> {
      text.setCaretPosition(end);
      // The action the Enter key is bound to.
      Object name = text.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
      text.getActionMap().get(name).actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, "\n"));
    });

    assertEquals("<order>\n  <customer>Ana Pop</customer>\n  \n  <item>pen</item>\n</order>", text.getText());
    assertEquals(end + 3, text.getCaretPosition());
  }

  /**
   * The print margin of the Text options stands at the x of its column of the page's text.
   */
  @Test
  public void printMarginStandsAtItsColumn() throws Exception {
    Options.getInstance().setBooleanProperty("editor.show.print.margin", true);
    Options.getInstance().setIntegerProperty("editor.print.margin.columns", 40);
    Options.getInstance().setStringProperty("editor.print.margin.color", "#FF0000");
    BaseEditorPage page = open("d.xml", "<d>" + "1234567890".repeat(6) + "</d>");
    JTextComponent text = page.getEditorPane();
    BufferedImage image = new BufferedImage(1000, 100, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> {
      text.setSize(1000, 100);
      Graphics2D g = image.createGraphics();
      text.paint(g);
      g.dispose();
    });

    int margin = 0;
    while (margin < 1000 && image.getRGB(margin, 90) != Color.RED.getRGB()) {
      margin++;
    }
    assertEquals((int) text.modelToView2D(40).getX(), margin);
  }

  /**
   * @param component A component.
   * @param shown Receives the quick assist proposals the visible lists in it show.
   */
  private static void collectProposals(java.awt.Component component, List<String> shown) {
    if (component instanceof JList && component.isShowing()) {
      JList<?> list = (JList<?>) component;
      for (int i = 0; i < list.getModel().getSize(); i++) {
        if (list.getModel().getElementAt(i) instanceof IQuickAssistProposal) {
          shown.add(((IQuickAssistProposal<?>) list.getModel().getElementAt(i)).getRenderString());
        }
      }
    }
    if (component instanceof java.awt.Container) {
      for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
        collectProposals(child, shown);
      }
    }
  }
}
