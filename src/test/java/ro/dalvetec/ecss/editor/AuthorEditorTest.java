package ro.dalvetec.ecss.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.ecss.component.ExpansionResult;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.css.CssEditorKit;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.EditorListenerAdapter;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * The web author's controller expands and resets references through the reference expander that
 * the document loader sets on it.
 */
public class AuthorEditorTest {
  /**
   * Without an expander nothing is expanded; with one, the expansion result comes back and a
   * document without references keeps its content through a reset.
   */
  @Test
  public void testExpandThroughReferenceExpander() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<root><p>two</p></root>"), "file:/t.xml", null, null, null, null,
        null, null, null, null, null, false);
    AuthorEditor editor = new AuthorEditor(null, 10, null, null, null, null, true, null, null);
    editor.setDocument(doc);
    assertNull(editor.expandReferences((ContainerNode) doc, false));

    AuthorAccess access = (AuthorAccess) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AuthorAccess.class},
        (p, m, a) -> null);
    editor.setReferenceExpander(new ReferenceExpander(null, access));
    ExpansionResult result = editor.expandReferences((ContainerNode) doc, false);
    assertNotNull(result);
    assertFalse(result.isModified());
    editor.resetReferences((ContainerNode) doc, false);
    assertEquals("two", doc.getRootElement().getTextContent());
  }

  /**
   * The web author's reference expander is made over an access whose document controller is the
   * web author's controller (not a ecss.controller.DocumentController); the controller then hands
   * itself to the expander it is given.
   */
  @Test
  public void testReferenceExpanderOverWebController() throws Exception {
    AuthorEditor editor = new AuthorEditor(null, 10, null, null, null, null, true, null, null);
    AuthorAccess access = (AuthorAccess) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AuthorAccess.class},
        (p, m, a) -> "getDocumentController".equals(m.getName()) ? editor : null);
    AuthorDocumentControllerImpl[] handed = new AuthorDocumentControllerImpl[1];
    ReferenceExpander expander = new ReferenceExpander(null, access) {
      @Override
      public void setDocumentController(AuthorDocumentControllerImpl docController) {
        super.setDocumentController(docController);
        handed[0] = docController;
      }
    };
    editor.setReferenceExpander(expander);
    assertSame(editor, handed[0]);
  }

  /**
   * The web controller's editor component gives the content completion handler the controller was
   * made with (the proposals of the web author are asked from it).
   */
  @Test
  public void testEditorComponentGivesCompletionHandler() {
    XmlContentCompletionHandler handler = new XmlContentCompletionHandler(null);
    AuthorEditor editor = new AuthorEditor(null, 10, null, () -> handler, null, null, true, null, null);
    assertSame(handler, editor.getEditorComponent().getCCManager());
    AuthorEditor other = new AuthorEditor(null, 10, null, () -> "not a handler", null, null, true, null, null);
    assertNull(other.getEditorComponent().getCCManager());
  }

  /**
   * Replacing the document tells the editor listeners that all was invalidated (the web loader's
   * listener then forgets the undo history) and hands them the new document's styles kit.
   */
  @Test
  public void testReplacedDocumentInvalidatesHistory() throws Exception {
    AuthorEditor editor = new AuthorEditor(null, 10, null, null, null, null, true, null, null);
    editor.setDocument(EcssDomLoader.buildDocument(new StringReader("<r>a</r>"), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false));
    List<CssEditorKit> kits = new ArrayList<>();
    editor.addEditorListener(new EditorListenerAdapter() {
      @Override
      public void allInvalidated(boolean allCleared) {
        editor.getUndoManager().invalidate();
      }

      @Override
      public void editorKitChanged(CssEditorKit oldEditorKit, CssEditorKit newEditorKit) {
        kits.add(newEditorKit);
      }
    });
    editor.insertText(editor.getDocument().getRootElement().getStartOffset() + 1, "b");
    editor.getUndoManager().setSavePoint();
    assertTrue(editor.getUndoManager().canUndo());

    AuthorDocumentImpl second = EcssDomLoader.buildDocument(new StringReader("<r>c</r>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    second.setStyleTree(new CssStyleTree());
    editor.setDocument(second);
    assertFalse(editor.getUndoManager().canUndo());
    assertSame(second.getEditorKit(), kits.get(kits.size() - 1));
  }
}
