package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.cssoutline.CssEditor;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.editor.validate.ValidationEditorPage;
import ro.dalvetec.exml.editor.xslt.refactor.XslEditor;
import ro.dalvetec.exml.options.Options;

/**
 * Opening documents through the editor manager of the main window.
 */
public class PerspectiveEditorManagerTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The manager, set up as the main window does.
   */
  private PerspectiveEditorManager manager;

  /**
   * Sets up the manager.
   */
  @Before
  public void setUp() throws Exception {
    // The application's default options, which give these values, are not loaded here.
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    Options.getInstance().setBooleanProperty("enable.nested.syntax.highlight", true);
    // As the main window does before it creates its editor manager.
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    manager = new PerspectiveEditorManager();
  }

  /**
   * @param name The name of a file.
   * @param text Its text.
   * @return The editor the manager opens it in.
   */
  private EditorPageHost open(String name, String text) throws Exception {
    File file = folder.newFile(name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return manager.open(file.toURI().toURL(), null, null);
  }

  /**
   * An XML file opens in the XML editor, holding the file's text, and opening it again selects
   * the same editor.
   */
  @Test
  public void opensXmlFileInXmlEditor() throws Exception {
    String text = "<root><child>text</child></root>";
    EditorPageHost editor = open("a.xml", text);

    assertTrue(String.valueOf(editor), editor instanceof ro.dalvetec.exml.editor.xmleditor.XmlEditor);
    assertEquals("text/xml", editor.getContentType());
    assertEquals(text, editor.getContent());
    assertEquals(editor, manager.open(editor.getEditorLocation(), null, null));
    assertEquals(1, manager.getEditors().size());
    // The component of the manager (the main window's) shows the page the editor edits the text in.
    java.awt.Component page = (java.awt.Component) editor.getCurrentPage();
    assertTrue(manager.getComponent().isAncestorOf(page));
    for (java.awt.Component c = page; c != manager.getComponent(); c = c.getParent()) {
      assertTrue(String.valueOf(c), c.isVisible());
    }
  }

  /**
   * The editor of the tab the user selects is the selected editor, and selecting an editor
   * selects its tab.
   */
  @Test
  public void selectedTabAndSelectedEditorFollowEachOther() throws Exception {
    EditorPageHost first = open("first.xml", "<a/>");
    EditorPageHost second = open("second.xml", "<b/>");
    javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) manager.getActiveEditorContainer().getHostComponent();

    tabs.setSelectedIndex(0);
    assertEquals(first, manager.getSelectedEditor());
    manager.setSelectedEditor(second);
    assertEquals(1, tabs.getSelectedIndex());
  }

  /**
   * Each kind of document opens in its editor, holding its text: a stylesheet in the XSLT editor
   * (whose frame asks the document type of the stylesheet), a style sheet in the CSS editor, a
   * JSON document in the JSON editor with all its pages (the text page and the ones it adds).
   */
  @Test
  public void opensEachKindInItsEditor() throws Exception {
    String text = "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' version='2.0'/>";
    EditorPageHost editor = open("a.xsl", text);
    assertTrue(String.valueOf(editor), editor instanceof XslEditor);
    assertEquals(text, editor.getContent());
    editor = open("a.css", "a { color: red }");
    assertTrue(String.valueOf(editor), editor instanceof CssEditor);
    assertEquals("a { color: red }", editor.getContent());
    editor = open("a.json", "{\"a\": 1}");
    assertTrue(String.valueOf(editor), editor instanceof ro.dalvetec.exml.editor.json.JsonEditor);
    java.util.List<EditorPage> pages = ((ro.dalvetec.exml.editor.XmlEditor) editor).getPages();
    assertTrue(String.valueOf(pages), pages.size() > 1);
  }

  /**
   * A style sheet is checked as CSS: a valid one has no problems, a broken rule is reported.
   */
  @Test
  public void cssEditorChecksTheStyleSheetAsCss() throws Exception {
    ValidationEditorPage editor = (ValidationEditorPage) open("b.css", "a { color: red }");
    assertTrue(editor.getErrorScanner().validate(
        editor.getEditorLocation().toString(), editor.createReader(), 0, -1).getMessages().isEmpty());

    editor = (ValidationEditorPage) open("c.css", "a { color: red }\n}}} b {");
    assertFalse(editor.getErrorScanner().validate(
        editor.getEditorLocation().toString(), editor.createReader(), 0, -1).getMessages().isEmpty());
  }

  /**
   * A resource saved outside the editors (by a plug-in) is read again by its unmodified editor.
   */
  @Test
  public void savedResourceIsReadAgainByItsEditor() throws Exception {
    EditorPageHost editor = open("b.xml", "<a/>");
    Files.write(new File(editor.getEditorLocation().toURI()).toPath(), "<b/>".getBytes(StandardCharsets.UTF_8));
    manager.newResourceSaved(editor.getEditorLocation());

    assertEquals("<b/>", editor.getContent());
  }

  /**
   * File > New from a template: the new editor is the one of the template's extension and holds
   * the template's content.
   */
  @Test
  public void newEditorForExtensionHoldsContent() throws Exception {
    String text = "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' version='2.0'/>";
    EditorPageHost editor = manager.newEditor("xsl", text, null);

    assertTrue(String.valueOf(editor), editor instanceof XslEditor);
    assertEquals(text, editor.getContent());
    assertEquals(editor, manager.getSelectedEditor());
  }

  /**
   * File > New with a location: the template's content, as the New dialog's processor changes it,
   * is written at the location and the file opens in an editor.
   */
  @Test
  public void newFileFromTemplateIsWrittenAtTheLocationAndOpened() throws Exception {
    java.net.URL target = new File(folder.newFolder(), "new.xml").toURI().toURL();
    ro.dalvetec.template.SimpleEditorTemplate template =
        new ro.dalvetec.template.SimpleEditorTemplate("XML", "xml", "<a>NAME</a>");
    ro.dalvetec.exml.editor.pagetext.pairing.TemplateDocumentCreator.create(
        manager, null, null, template, target, (content, path) -> String.valueOf(content).replace("NAME", "b"));

    assertEquals("<a>b</a>", new String(Files.readAllBytes(new File(target.toURI()).toPath()), StandardCharsets.UTF_8));
    assertEquals("<a>b</a>", manager.getSelectedEditor().getContent());
  }

  /**
   * The problems a check reports are visited in the order of the text, from the caret.
   */
  @Test
  public void goesToNextAndPreviousProblem() throws Exception {
    ValidationEditorPage editor = (ValidationEditorPage) open("a.xml", "<a>\n<b/>\n<c/>\n</a>");
    List<DocumentPositionedInfo> problems = new ArrayList<>(Arrays.asList(
        new DocumentPositionedInfo(2, "second", null, 3, 2),
        new DocumentPositionedInfo(2, "first", null, 2, 2)));
    editor.updateErrors(problems, 0, problems.size(), 0);
    BaseEditorPage page = (BaseEditorPage) editor.getCurrentPage();

    assertTrue(editor.goToNextError());
    assertEquals(5, page.getTextComponent().getCaretPosition());
    assertTrue(editor.goToNextError());
    assertEquals(10, page.getTextComponent().getCaretPosition());
    assertFalse(editor.goToNextError());
    assertTrue(editor.goToPreviousError());
    assertEquals(5, page.getTextComponent().getCaretPosition());
  }
}
