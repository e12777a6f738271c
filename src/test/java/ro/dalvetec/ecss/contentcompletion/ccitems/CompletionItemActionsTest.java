package ro.dalvetec.ecss.contentcompletion.ccitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.ContentCompletionItem;
import ro.dalvetec.contentcompletion.xml.contentmodel.DtdStructureBuilder;
import ro.dalvetec.ecss.component.ModelState;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.editor.IAuthorExtensionAction;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The content completion items applied to a document: a code template goes in with the caret at
 * its <code>${caret}</code> and the selection at its <code>${selection}</code>; an action item
 * runs its action at the caret.
 */
public class CompletionItemActionsTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * @return A controller over a loaded document.
   */
  private static AuthorDocumentControllerImpl load(String xml) throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader(xml), "file:/t.xml", null,
        null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    return controller;
  }

  /**
   * @return A template item with the given text.
   */
  private static ContentCompletionItem template(final String text) {
    return new ContentCompletionItem() {
      @Override
      public String getRenderString() {
        return "template";
      }

      @Override
      public String getInsertText() {
        return text;
      }

      @Override
      public int getKind() {
        return 14;
      }
    };
  }

  /**
   * The template's markup goes in at the caret, which lands where the template says; a template
   * with the selection wraps it.
   */
  @Test
  public void testTemplateInsertion() throws Exception {
    AuthorDocumentControllerImpl controller = load("<r><p>ab</p></r>");
    AuthorElement p = (AuthorElement) controller.getAuthorDocumentNode().getRootElement().getContentNodes().get(0);
    int between = p.getStartOffset() + 2;
    ModelState caret = new ModelState();
    caret.moveTo(between);
    CompletionItemActions.insertCCItem(null, controller, null, caret, null, null,
        template("<b>x${caret}</b>"), between, false);
    assertEquals("<r><p>a<b>x</b>b</p></r>", controller.serializeFragmentToXML(
        controller.createDocumentFragment(controller.getAuthorDocumentNode().getRootElement(), true)));
    AuthorElement b = (AuthorElement) p.getContentNodes().get(0);
    assertEquals(b.getStartOffset() + 2, controller.getRequestedSelection()[0]);

    AuthorDocumentControllerImpl wrapped = load("<r><p>ab</p></r>");
    AuthorElement wp = (AuthorElement) wrapped.getAuthorDocumentNode().getRootElement().getContentNodes().get(0);
    ModelState selection = new ModelState();
    selection.setSelection(wp.getStartOffset() + 1, wp.getStartOffset() + 3);
    CompletionItemActions.insertCCItem(null, wrapped, null, selection, null, null,
        template("<i>${selection}</i>"), wp.getStartOffset() + 1, false);
    assertEquals("<r><p><i>ab</i></p></r>", wrapped.serializeFragmentToXML(
        wrapped.createDocumentFragment(wrapped.getAuthorDocumentNode().getRootElement(), true)));
  }

  /**
   * An action item runs its action at the caret, and inserts nothing itself.
   */
  @Test
  public void testActionItem() throws Exception {
    AuthorDocumentControllerImpl controller = load("<r><p>ab</p></r>");
    final int[] performedAt = {-1};
    IAuthorExtensionAction action = new IAuthorExtensionAction() {
      @Override
      public void performAction(int invocation) {
        performedAt[0] = invocation;
      }

      @Override
      public void performAction() {
        performedAt[0] = 0;
      }

      @Override
      public Object getValue(String key) {
        return "action_name".equals(key) ? "Do it" : null;
      }

      @Override
      public int getImportance() {
        return 2;
      }

      @Override
      public int getTypeOrder() {
        return 10;
      }
    };
    ActionCompletionItem item = new ActionCompletionItem(action, null);
    assertEquals("Do it", item.getRenderString());
    ModelState caret = new ModelState();
    caret.moveTo(3);
    CompletionItemActions.applyItemSilently(item, caret, controller, null, null, null);
    assertEquals(3, performedAt[0]);
    assertEquals("<r><p>ab</p></r>", controller.serializeFragmentToXML(
        controller.createDocumentFragment(controller.getAuthorDocumentNode().getRootElement(), true)));
  }

  /**
   * A value item whose start is already typed before the caret inserts only the rest; a line
   * break item inserts a new line.
   */
  @Test
  public void testValueAndLineBreakItems() throws Exception {
    AuthorDocumentControllerImpl controller = load("<r><p>ab</p></r>");
    AuthorElement p = (AuthorElement) controller.getAuthorDocumentNode().getRootElement().getContentNodes().get(0);
    ModelState caret = new ModelState();
    caret.moveTo(p.getStartOffset() + 3);
    CompletionItemActions.applyItemSilently(new PrefixCCItem("bold", null, "b"), caret, controller, null, null, null);
    assertEquals("abold", p.getTextContent());

    caret.moveTo(p.getStartOffset() + 1);
    CompletionItemActions.applyItemSilently(new LineBreakCompletionItem(), caret, controller, null, null, null);
    assertEquals("\nabold", p.getTextContent());
  }

  /**
   * A value item applied without a component replaces the selected text.
   */
  @Test
  public void testValueItemReplacesSelectionSilently() throws Exception {
    AuthorDocumentControllerImpl controller = load("<r><p>abc</p></r>");
    AuthorElement p = (AuthorElement) controller.getAuthorDocumentNode().getRootElement().getContentNodes().get(0);
    ModelState selection = new ModelState();
    selection.setSelection(p.getStartOffset() + 1, p.getStartOffset() + 3);
    CompletionItemActions.applyItemSilently(new PrefixCCItem("xy", null, null), selection, controller, null, null, null);
    assertEquals("xyc", p.getTextContent());
  }

  /**
   * The popup of the visual editor proposes, at the caret, the elements the document's schema
   * allows there: after the title of a book its chapters and appendixes, not a second title; in
   * a chapter its inline element.
   */
  @Test
  public void testItemsAtCaretComeFromTheSchema() throws Exception {
    File dtd = folder.newFile("book.dtd");
    Files.write(dtd.toPath(), ("<!ELEMENT book (title, (chapter | appendix)*)>"
        + "<!ELEMENT title (#PCDATA)><!ELEMENT chapter (#PCDATA | b)*>"
        + "<!ELEMENT appendix EMPTY><!ELEMENT b (#PCDATA)>").getBytes(StandardCharsets.UTF_8));
    DtdStructureBuilder schema = new DtdStructureBuilder();
    schema.loadSchema(dtd.toURI().toURL());
    DocumentTypeProvider documentType = new DocumentTypeProvider(null);
    documentType.setSchemaManager(schema);
    XmlContentCompletionHandler ccManager = new XmlContentCompletionHandler(documentType);

    AuthorDocumentControllerImpl controller = load("<book><title>T</title><chapter>c</chapter></book>");
    AuthorElement book = controller.getAuthorDocumentNode().getRootElement();
    AuthorElement chapter = (AuthorElement) book.getContentNodes().get(1);
    ModelState caret = new ModelState();
    caret.moveTo(chapter.getStartOffset());
    List<String> afterTitle = new ArrayList<String>();
    for (CompletionItem item : CompletionItemActions.getCCItemsAt(controller, ccManager, caret, null)) {
      afterTitle.add(item.getRenderString());
    }
    assertTrue(afterTitle.toString(), afterTitle.contains("chapter") && afterTitle.contains("appendix")
        && !afterTitle.contains("title"));

    caret.moveTo(chapter.getStartOffset() + 1);
    List<String> inChapter = new ArrayList<String>();
    for (CompletionItem item : CompletionItemActions.getCCItemsAt(controller, ccManager, caret, null)) {
      inChapter.add(item.getRenderString());
    }
    assertEquals("[b]", inChapter.toString());
  }
}
