package ro.dalvetec.ecss.component.ui.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.Point;

import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorEditorHost;
import ro.dalvetec.ecss.component.ui.context.InsertionHandler;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ecss.dom.ElementNode;

/**
 * The contextual menu's "Insert after": enabled for an editable selection below the document,
 * it asks the view's insertion handler to insert after the node, at the menu's point.
 */
public class InsertAfterActionTest {
  /**
   * The action is enabled only for an editable selection inside the document, and runs the
   * insertion after the node (action 4) at the point it was made for.
   */
  @Test
  public void insertsAfterTheNodeThroughTheViewsHandler() throws Exception {
    AuthorComponent4 component = mock(AuthorComponent4.class);
    AuthorEditorHost host = mock(AuthorEditorHost.class);
    InsertionHandler handler = mock(InsertionHandler.class);
    AuthorDocumentControllerImpl controller = mock(AuthorDocumentControllerImpl.class);
    AuthorDocumentImpl documentNode = mock(AuthorDocumentImpl.class);
    ContainerNode node = mock(ContainerNode.class);
    when(component.getHost()).thenReturn(host);
    when(host.getInsertionHandler()).thenReturn(handler);
    when(component.getController()).thenReturn(controller);
    when(controller.getDocumentNode()).thenReturn(documentNode);
    when(component.hasSelection()).thenReturn(true);
    ContentRange editable = mock(ContentRange.class);
    when(editable.isEditable()).thenReturn(true);
    Point location = new Point(10, 20);
    InsertAfterAction action = new InsertAfterAction(node, component, location);

    action.updateEnabled(documentNode, editable);
    assertFalse(action.isEnabled());
    action.updateEnabled(node, editable);
    assertTrue(action.isEnabled());

    action.performAction(null);
    SwingUtilities.invokeAndWait(() -> { });
    verify(handler).handleInsert(org.mockito.ArgumentMatchers.eq(node), (ElementNode[]) isNull(),
        org.mockito.ArgumentMatchers.eq(4), org.mockito.ArgumentMatchers.eq(false),
        org.mockito.ArgumentMatchers.eq(location));
  }
}
