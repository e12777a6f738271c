package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.azcheck.ui.SpellCheckOptions;
import ro.dalvetec.azcheck.ui.SpellCheckTextChunk;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.component.spellcheck.SpellCheckIterator;
import ro.dalvetec.ecss.component.ui.context.ElementChooserPopup;
import ro.dalvetec.ecss.conditions.ConditionSetChooserDialog;
import ro.dalvetec.ecss.conditions.ProfileConditionInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.ecss.conditions.applied.ProfileAppliedConditionSetStore;
import ro.dalvetec.ecss.conditions.ProfileAppliedConditionSetPO;
import ro.dalvetec.ecss.conditions.settings.ProfilingSettingsFactory;
import ro.dalvetec.ecss.contentcompletion.ccitems.ChooseElementCompletionItem;
import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItemActions;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.persistance.DocumentTypeRulePO;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.SerializableLinkedHashMap;

/**
 * The editing of the Author page, as the editor manager opens it: its framework actions, its
 * review comments, its profiling and its form controls, each seen in the Text page.
 */
public class AuthorPageEditingTest {
  /** The documents and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The manager, set up as the main window does. */
  private PerspectiveEditorManager manager;

  /** The window that shows the manager, for the tests that need one. */
  private JFrame frame;

  /** The orders. */
  private static final String ORDER = "<?xml-stylesheet type=\"text/css\" href=\"po.css\"?>\n"
      + "<order id=\"o1\"><item audience=\"retail\"><name qty=\"2\">Pen</name> <price>1.50</price></item>"
      + "<item audience=\"wholesale\"><name>Box</name> <price>40.00</price></item>"
      + "<item audience=\"retail wholesale\"><name>Book</name> <price>12.00</price></item></order>";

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
   * Closes the window; no condition set stays applied.
   */
  @After
  public void tearDown() throws Exception {
    if (frame != null) {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
    ProfileAppliedConditionSetStore.getInstance().changeAppliedConditionSets(new ProfileAppliedConditionSetPO[0]);
  }

  /**
   * @param css The style sheet of the order.
   * @return The Author page of the order.
   */
  private AuthorPage openOrder(String css) throws Exception {
    return openOrder(css, ORDER);
  }

  /**
   * @param css The style sheet of the order.
   * @param order The order.
   * @return The Author page of the order.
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
   * @return The text of the page's document, as the Text page shows it.
   */
  private static String text(AuthorPage page) {
    EditorPageHost editor = page.getParentEditor();
    editor.changePage("Text", false, false);
    String text = editor.getContent();
    editor.changePage("Author", false, false);
    return text;
  }

  /**
   * @return The offset of a text in the page's document.
   */
  private static int offsetOf(AuthorPage page, String text) throws Exception {
    AuthorComponent4 viewport = page.getViewport();
    return viewport.getController().getDocument().getContent().getString(0, viewport.getLength()).indexOf(text);
  }

  /**
   * Runs an extension action of the page that asks for an element name, and gives the name in the
   * element chooser.
   */
  private static void runWithName(AuthorPage page, String actionId, String name) throws Exception {
    Action action = (Action) page.getAuthorExtensionActions().get(actionId);
    SwingUtilities.invokeAndWait(() -> {
      action.actionPerformed(null);
      JTextField field = ((ElementChooserPopup) page.getViewport().getEditorComponent().getInsertionHandler())
          .getNameField();
      field.setText(name);
      field.postActionEvent();
    });
  }

  /**
   * The framework actions of the page rename the element at the caret, surround the selection
   * with an element and delete the element at the caret, each chosen in the element chooser.
   */
  @Test
  public void frameworkActionsEditTheElements() throws Exception {
    assumeFalse("The element chooser is a popup", GraphicsEnvironment.isHeadless());
    AuthorPage page = openOrder("item { display: block }");
    SwingUtilities.invokeAndWait(() -> {
      frame = new JFrame();
      frame.add(manager.getComponent());
      frame.setSize(600, 400);
      frame.setVisible(true);
    });
    page.getViewport().moveTo(offsetOf(page, "Pen") + 1);
    runWithName(page, AuthorFrameworkActions.RENAME_ELEMENT, "title");
    int box = offsetOf(page, "Box");
    page.getViewport().select(box, box + 3, false);
    runWithName(page, AuthorFrameworkActions.SURROUND_WITH_ELEMENT, "b");
    page.getViewport().moveTo(offsetOf(page, "40.00") + 1);
    SwingUtilities.invokeAndWait(() ->
        ((Action) page.getAuthorExtensionActions().get(AuthorFrameworkActions.DELETE_ELEMENT)).actionPerformed(null));

    String text = text(page);
    assertTrue(text, text.contains("<title qty=\"2\">Pen</title>"));
    assertTrue(text, text.contains("<name><b>Box</b></name> </item>"));
  }

  /**
   * The resources the resource finder inserts as links go in at the caret, relative to the
   * document.
   */
  @Test
  public void resourcesAreInsertedAsLinksAtTheCaret() throws Exception {
    AuthorPage page = openOrder("item { display: block }");
    page.getViewport().moveTo(offsetOf(page, "Pen") + 3);
    page.urlsDropped(Arrays.asList(new File(folder.getRoot(), "img/pen.png").toURI().toURL()), null, 0);
    String text = text(page);
    assertTrue(text, text.contains("<name qty=\"2\">Penimg/pen.png</name>"));
  }

  /**
   * A comment and a reply to it are kept in the text and read back; removing the comment (the
   * review action) takes its reply with it.
   */
  @Test
  public void commentsAndRepliesAreKeptInTheText() throws Exception {
    AuthorPage page = openOrder("item { display: block }");
    int pen = offsetOf(page, "Pen");
    page.getViewport().getController().addComment(pen, pen + 2, "check the price");
    CommentHighlight comment = (CommentHighlight) page.getViewport().getCommentHighlightsBetween(pen, pen)[0];
    page.getViewport().getController().insertReply(comment, "done");
    String text = text(page);
    assertTrue(text, text.matches("(?s).*<name qty=\"2\"><\\?oxy_comment_start [^?]*comment=\"check the price\""
        + " id=\"([^\"]+)\"\\?><\\?oxy_comment_start [^?]*comment=\"done\" id=\"[^\"]+\" parentID=\"\\1\"\\?>"
        + "Pen<\\?oxy_comment_end\\?><\\?oxy_comment_end\\?></name>.*"));

    // The comments were read back from the text.
    page = (AuthorPage) page.getParentEditor().getCurrentPage();
    page.getViewport().moveTo(offsetOf(page, "Pen") + 1);
    AuthorReviewActions review = new AuthorReviewActions(page.getViewport());
    assertEquals("check the price", review.getCommentAtCaret().getComment());
    review.getActions()[2].actionPerformed(null);
    assertFalse(text(page), text(page).contains("oxy_comment"));
  }

  /**
   * The condition set chosen for the document type hides the items whose audience it excludes
   * (an item of two audiences is kept when one is allowed) once the excluded content is not shown.
   */
  @Test
  public void conditionSetHidesExcludedContent() throws Exception {
    assumeFalse("The condition sets are chosen in a dialog", GraphicsEnvironment.isHeadless());
    DocumentTypePO orders = new DocumentTypePO();
    orders.setName("Orders");
    orders.setEnabled(true);
    orders.setDocumentTypeRules(new DocumentTypeRulePO[] {new DocumentTypeRulePO(null, "order", null, null)});
    DocumentTypeRepository.getInstance().setDocumentTypeDescriptors(new DocumentTypePO[] {orders});
    SerializableLinkedHashMap<String, String[]> retail = new SerializableLinkedHashMap<>();
    retail.put("audience", new String[] {"retail"});
    Options.getInstance().setObjectArrayProperty("profiling.conditions.set.list",
        new ProfileConditionsSetInfoPO[] {new ProfileConditionsSetInfoPO(retail, "Orders", "Retail")});
    boolean shown = ProfilingSettingsFactory.createSettings().isShowExcludedContent();
    try {
      ProfilingSettingsFactory.createSettings().changeExcludedContent(false);
      AuthorPage page = openOrder("item { display: block }");
      chooseConditionSet(page);
      assertEquals("Pen 1.50\nBook 12.00", page.getShownText());
    } finally {
      ProfilingSettingsFactory.createSettings().changeExcludedContent(shown);
      DocumentTypeRepository.getInstance().setDocumentTypeDescriptors(new DocumentTypePO[0]);
    }
  }

  /**
   * Chooses, with the Choose Condition Set button of the page's Author toolbar, the one condition
   * set of the page's document type.
   */
  private static void chooseConditionSet(AuthorPage page) throws Exception {
    Thread chooser = new Thread(() -> {
      ConditionSetChooserDialog dialog = ConditionSetChooserDialog.getInstance();
      while (!dialog.isVisible()) {
        Thread.onSpinWait();
      }
      SwingUtilities.invokeLater(() -> {
        dialog.getList().setSelectedIndex(1);
        dialog.choose();
      });
    });
    chooser.start();
    // The Choose Condition Set button of the page's Author toolbar.
    SwingUtilities.invokeAndWait(() -> {
      for (Object item : page.getToolbarComponentsContainer("Author", null).getItems()) {
        if (item instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton) item).getAction()
            instanceof ro.dalvetec.ui.application.action.ToolbarAction && AuthorProfilingActions.CHOOSE_CONDITION_SET
            .equals(((ro.dalvetec.ui.application.action.ToolbarAction) ((javax.swing.AbstractButton) item)
                .getAction()).getActionId())) {
          ((javax.swing.AbstractButton) item).doClick();
        }
      }
    });
    chooser.join(5000);
    SwingUtilities.invokeAndWait(() -> { });
  }

  /**
   * A condition set given by a DITAVAL file hides the items whose audience values it all excludes,
   * and keeps an item that has a value it does not exclude.
   */
  @Test
  public void ditavalConditionSetHidesExcludedItems() throws Exception {
    assumeFalse("The condition sets are chosen in a dialog", GraphicsEnvironment.isHeadless());
    DocumentTypePO orders = new DocumentTypePO();
    orders.setName("Orders");
    orders.setEnabled(true);
    orders.setDocumentTypeRules(new DocumentTypeRulePO[] {new DocumentTypeRulePO(null, "order", null, null)});
    DocumentTypeRepository.getInstance().setDocumentTypeDescriptors(new DocumentTypePO[] {orders});
    Files.write(new File(folder.getRoot(), "wholesale.ditaval").toPath(),
        "<val><prop att=\"audience\" val=\"retail\" action=\"exclude\"/></val>".getBytes(StandardCharsets.UTF_8));
    Options.getInstance().setObjectArrayProperty("profiling.conditions.set.list", new ProfileConditionsSetInfoPO[] {
        new ProfileConditionsSetInfoPO(new SerializableLinkedHashMap<>(), "Orders", "Wholesale", "wholesale.ditaval", true)});
    boolean shown = ProfilingSettingsFactory.createSettings().isShowExcludedContent();
    try {
      ProfilingSettingsFactory.createSettings().changeExcludedContent(false);
      AuthorPage page = openOrder("item { display: block }");
      chooseConditionSet(page);
      assertEquals("Box 40.00\nBook 12.00", page.getShownText());
    } finally {
      ProfilingSettingsFactory.createSettings().changeExcludedContent(shown);
      DocumentTypeRepository.getInstance().setDocumentTypeDescriptors(new DocumentTypePO[0]);
    }
  }

  /**
   * The form controls of the CSS show the values they edit; a check box toggles its attribute, a
   * combo box sets the one chosen.
   */
  @Test
  public void formControlsEditTheirAttributes() throws Exception {
    AuthorPage page = openOrder("item { display: block }\n"
        + "item:before { content: oxy_combobox(edit, \"@audience\", values, \"retail, wholesale\") }\n"
        + "name:after { content: oxy_textfield(edit, \"@qty\", columns, 4) oxy_checkbox(edit, \"@gift\","
        + " values, \"yes\", labels, \"gift\") }");
    assertEquals("[retail]Pen[2][] 1.50\n[wholesale]Box[][] 40.00\n[retail wholesale]Book[][] 12.00",
        page.getShownText());
    AuthorEditorComponent view = page.getViewport().getEditorComponent();
    SwingUtilities.invokeAndWait(() -> view.editFormControl(view.getLayoutView().getFormControls().get(2)));
    SwingUtilities.invokeAndWait(() -> {
      view.editFormControl(view.getLayoutView().getFormControls().get(3));
      for (java.awt.Component c : view.getComponents()) {
        if (c instanceof JComboBox) {
          ((JComboBox<?>) c).setSelectedIndex(0);
        }
      }
    });
    String text = text(page);
    assertTrue(text, text.contains("<name qty=\"2\" gift=\"yes\">Pen</name>"));
    assertTrue(text, text.contains("<item audience=\"retail\"><name>Box</name>"));
  }

  /**
   * With the schema the order names, a combo box whose style sheet gives no values offers the
   * values the schema enumerates for its attribute, and the element chooser of the content
   * completion offers, after the name of an item, the element the schema allows there.
   */
  @Test
  public void schemaGivesFormControlValuesAndInsertableElements() throws Exception {
    Files.write(new File(folder.getRoot(), "po.xsd").toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='order'><xs:complexType><xs:sequence><xs:element ref='item' maxOccurs='unbounded'/>"
        + "</xs:sequence></xs:complexType></xs:element><xs:element name='item'><xs:complexType><xs:sequence>"
        + "<xs:element name='name' type='xs:string'/><xs:element name='price' type='xs:decimal' minOccurs='0'/>"
        + "</xs:sequence><xs:attribute name='audience'><xs:simpleType><xs:restriction base='xs:string'>"
        + "<xs:enumeration value='retail'/><xs:enumeration value='export'/></xs:restriction></xs:simpleType>"
        + "</xs:attribute></xs:complexType></xs:element></xs:schema>").getBytes(StandardCharsets.UTF_8));
    AuthorPage page = openOrder("item { display: block } item:before { content: oxy_combobox(edit, \"@audience\") }",
        "<?xml-stylesheet type=\"text/css\" href=\"po.css\"?>\n<order xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
        + " xsi:noNamespaceSchemaLocation='po.xsd'><item audience='retail'><name>Pen</name></item></order>");
    AuthorEditorComponent view = page.getViewport().getEditorComponent();
    List<Object> offeredValues = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      view.editFormControl(view.getLayoutView().getFormControls().get(0));
      for (java.awt.Component c : view.getComponents()) {
        if (c instanceof JComboBox) {
          for (int i = 0; i < ((JComboBox<?>) c).getItemCount(); i++) {
            offeredValues.add(((JComboBox<?>) c).getItemAt(i));
          }
        }
      }
    });
    assertEquals(Arrays.asList("retail", "export"), offeredValues);

    page.getViewport().moveTo(offsetOf(page, "Pen") + 4);
    List<String> offeredElements = new ArrayList<>();
    CompletionItemActions.applyCCItem(new ChooseElementCompletionItem(), page.getViewport(),
        page.getViewport().getController().getNodeAtOffset(offsetOf(page, "Pen") + 4), (names, strict) -> {
          offeredElements.addAll(Arrays.asList(names));
          return "price";
        });
    assertEquals(Arrays.asList("price"), offeredElements);
    assertTrue(text(page), text(page).contains("<name>Pen</name><price/></item>"));
  }

  /**
   * The editing support of the page's component cuts a range and pastes it elsewhere, as the
   * paste actions do.
   */
  @Test
  public void actionsSupportCutsAndPastes() throws Exception {
    AuthorPage page = openOrder("item { display: block }");
    AuthorComponent4 viewport = page.getViewport();
    int price = offsetOf(page, "1.50");
    ro.dalvetec.ecss.component.AuthorClipboardObject cut =
        viewport.getActionsSupport().extractFragments(price - 1, price + 4, false, false);
    assertEquals("1.50", cut.getText());
    viewport.moveTo(offsetOf(page, "Book"));
    viewport.getActionsSupport().pasteFragment(cut, true, false, 0, 4, null);
    String text = text(page);
    assertTrue(text, text.contains("<name qty=\"2\">Pen</name> </item>"));
    assertTrue(text, text.contains("<name><price>1.50</price>Book</name>"));
  }

  /**
   * The Author page's spell checker reads a word that is partly in an inline element as one
   * word, and an empty inline element splits the words it stands between.
   */
  @Test
  public void spellCheckReadsWordsAcrossInlineMarkup() throws Exception {
    AuthorPage page = openOrder("item { display: block } name { display: inline }",
        "<?xml-stylesheet type=\"text/css\" href=\"po.css\"?>\n"
        + "<order><item>Pen<name>cil</name>s and<name/>ink</item></order>");
    SpellCheckIterator words = new SpellCheckIterator(page.getViewport(), false, new SpellCheckOptions());
    List<String> chunks = new ArrayList<>();
    for (SpellCheckTextChunk chunk = words.nextWord(); chunk != null; chunk = words.nextWord()) {
      chunks.add(chunk.getCharSequence().toString());
    }
    assertEquals(Arrays.asList("Pencils and", "ink"), chunks);
  }

  /**
   * A DITAVAL file filters by the profiling attributes defined for the document type too, not
   * only by the DITA ones.
   */
  @Test
  public void ditavalFiltersByTheProfilingAttributesOfTheDocumentType() throws Exception {
    assumeFalse("The condition sets are chosen in a dialog", GraphicsEnvironment.isHeadless());
    DocumentTypePO orders = new DocumentTypePO();
    orders.setName("Orders");
    orders.setEnabled(true);
    orders.setDocumentTypeRules(new DocumentTypeRulePO[] {new DocumentTypeRulePO(null, "order", null, null)});
    DocumentTypeRepository.getInstance().setDocumentTypeDescriptors(new DocumentTypePO[] {orders});
    Options.getInstance().setObjectArrayProperty("profiling.conditions.list", new ProfileConditionInfoPO[] {
        ProfileConditionInfoPO.createDefaultProfileConditionInfoPO("customer", "Customer", true, new String[] {"acme", "globex"},
            " ", "Orders")});
    Files.write(new File(folder.getRoot(), "acme.ditaval").toPath(),
        "<val><prop att=\"customer\" val=\"acme\" action=\"exclude\"/></val>".getBytes(StandardCharsets.UTF_8));
    Options.getInstance().setObjectArrayProperty("profiling.conditions.set.list", new ProfileConditionsSetInfoPO[] {
        new ProfileConditionsSetInfoPO(new SerializableLinkedHashMap<>(), "Orders", "NoAcme", "acme.ditaval", true)});
    boolean shown = ProfilingSettingsFactory.createSettings().isShowExcludedContent();
    try {
      ProfilingSettingsFactory.createSettings().changeExcludedContent(false);
      AuthorPage page = openOrder("item { display: block }", "<?xml-stylesheet type=\"text/css\" href=\"po.css\"?>\n"
          + "<order><item customer=\"acme\">A</item><item customer=\"globex\">G</item></order>");
      chooseConditionSet(page);
      assertEquals("G", page.getShownText());
    } finally {
      ProfilingSettingsFactory.createSettings().changeExcludedContent(shown);
      DocumentTypeRepository.getInstance().setDocumentTypeDescriptors(new DocumentTypePO[0]);
      Options.getInstance().setObjectArrayProperty("profiling.conditions.list", new ProfileConditionInfoPO[0]);
    }
  }
}
