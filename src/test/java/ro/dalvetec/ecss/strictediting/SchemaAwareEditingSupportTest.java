package ro.dalvetec.ecss.strictediting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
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
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The web editor's deletion of the selection: through the strict editing handler, which refuses
 * to delete the root element (and then nothing is deleted), else by the document controller.
 */
public class SchemaAwareEditingSupportTest {
  /**
   * @return An access to the document through the controller.
   */
  private static AuthorAccess accessOf(AuthorDocumentControllerImpl controller) {
    AuthorAccess access = mock(AuthorAccess.class);
    when(access.getDocumentController()).thenReturn(controller);
    return access;
  }

  /**
   * The strict handler deletes the selected text; a selection over the whole root is refused
   * with a message for the user and leaves the document as it was; with no handler the
   * controller deletes.
   */
  @Test
  public void deleteRangeGoesThroughTheHandler() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<r>ab<c>xy</c></r>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    EditorComponent component = mock(EditorComponent.class);
    when(component.getController()).thenReturn(controller);
    when(component.getChangeTrackingController()).thenReturn(mock(AuthorChangeTrackingController.class));
    CssStyleTree styles = mock(CssStyleTree.class);
    when(styles.getStyles(any(AuthorParentNode.class))).thenReturn(new Styles());
    when(component.getStyleSheet()).thenReturn(styles);
    StrictEditingHandler handler = new StrictEditingHandler(component, mock(EditorContext.class));
    SchemaAwareEditingSupport support = new SchemaAwareEditingSupport(accessOf(controller), handler);
    assertSame(handler, support.getDefaultEditingHandler());
    ContainerNode root = (ContainerNode) doc.getRootElement();

    support.deleteRange(root.getStartOffset() + 1, root.getStartOffset() + 1, false, 2);
    assertEquals("bxy", root.getTextContent());

    try {
      support.deleteRange(root.getStartOffset(), root.getEndOffset(), false, 2);
      fail("The root element was deleted");
    } catch (InvalidEditException e) {
      assertEquals("bxy", root.getTextContent());
      // The warning tells why, under the "Error" title.
      assertEquals(ro.dalvetec.i18n.I18nSupport.getTranslator().getString("Root_element_deletion_not_allowed"),
          e.getMessage());
    }

    AuthorNode c = root.getContentNodes().get(0);
    new SchemaAwareEditingSupport(accessOf(controller), null)
        .deleteRange(c.getStartOffset() + 1, c.getStartOffset() + 1, false, 2);
    assertEquals("by", root.getTextContent());
  }
}
