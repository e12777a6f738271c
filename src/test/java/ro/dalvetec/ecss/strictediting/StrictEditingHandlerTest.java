package ro.dalvetec.ecss.strictediting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.component.EditorContext;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The strict editing handler of a document whose schema restricts nothing: a delete reaching an
 * empty element's marker deletes the element, one reaching a full element's marker moves into
 * it, and typing inserts the character.
 */
public class StrictEditingHandlerTest {
  /**
   * Delete forward at the start of the empty "b" removes it; typed text goes in; a Backspace
   * after "c"'s end marker only enters "c".
   */
  @Test
  public void deleteAndTypeWithoutSchemaRules() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<r>a<b/><c>x</c></r>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    EditorComponent component = mock(EditorComponent.class);
    when(component.getController()).thenReturn(controller);
    AuthorChangeTrackingController tracking = mock(AuthorChangeTrackingController.class);
    when(component.getChangeTrackingController()).thenReturn(tracking);
    CssStyleTree styles = mock(CssStyleTree.class);
    when(styles.getStyles(any(AuthorParentNode.class))).thenReturn(new Styles());
    when(component.getStyleSheet()).thenReturn(styles);
    StrictEditingHandler handler = new StrictEditingHandler(component, mock(EditorContext.class));
    AuthorAccess access = mock(AuthorAccess.class);
    ContainerNode root = (ContainerNode) doc.getRootElement();
    AuthorNode b = root.getContentNodes().get(0);

    assertTrue(handler.handleDelete(b.getStartOffset(), 2, access, false));
    assertEquals(1, root.getContentNodes().size());
    assertEquals("ax", root.getTextContent());

    assertTrue(handler.handleTyping(root.getStartOffset() + 2, 'y', access));
    assertEquals("ayx", root.getTextContent());

    AuthorNode c = root.getContentNodes().get(0);
    assertTrue(handler.handleDelete(c.getEndOffset() + 1, 1, access, false));
    assertEquals("ayx", root.getTextContent());
  }

  /**
   * A paste the rules accept goes in as it is: the fragment lands at the offset and the caret
   * goes after it.
   */
  @Test
  public void validPasteInsertsTheFragment() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<r>ab</r>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    EditorComponent component = mock(EditorComponent.class);
    when(component.getController()).thenReturn(controller);
    when(component.getChangeTrackingController()).thenReturn(mock(AuthorChangeTrackingController.class));
    AuthorSelectionAndCaretModel selection = mock(AuthorSelectionAndCaretModel.class);
    when(component.getAPISelectionModel()).thenReturn(selection);
    StrictEditingHandler handler = new StrictEditingHandler(component, mock(EditorContext.class));
    ContainerNode root = (ContainerNode) doc.getRootElement();
    int offset = root.getStartOffset() + 2;
    AuthorDocumentFragment fragment = controller.createNewDocumentFragmentInContext("<i>x</i>", offset);

    assertTrue(handler.handlePasteFragment(offset, new AuthorDocumentFragment[] {fragment}, 4,
        mock(AuthorAccess.class)));
    assertEquals("axb", root.getTextContent());
    assertEquals("i", root.getContentNodes().get(0).getName());
    verify(selection).moveTo(offset + fragment.getLength());
    assertEquals(offset, handler.getLastResult().getResult("result.id.handle.insert.fragment.offset"));
  }
}
