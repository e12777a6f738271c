package ro.dalvetec.exml.schemadiagram.nodes;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.Test;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItem;

/**
 * The DOM document of the schema diagram, over the live tree model of a syntax document.
 */
public class SchemaDiagramDocumentTest {

  /**
   * A changed node is told to the listeners as a node to show again, not as a removed one.
   */
  @Test
  public void nodeChangeDoesNotTellListenersTheNodesWereRemoved() {
    SyntaxDocumentBase syntaxDocument = mock(SyntaxDocumentBase.class);
    when(syntaxDocument.getLiveTreeModel()).thenReturn(mock(LiveTreeModel.class));
    SchemaDiagramDocument document = new SchemaDiagramDocument(syntaxDocument, null, null, false, false);
    NodeChangeListener listener = mock(NodeChangeListener.class);
    document.addListener(listener);
    document.onNodeChanged(new Object[] {mock(TokenItem.class)});
    verify(listener).onNodesAdded(any());
    verify(listener, never()).onNodesRemoved(any());
  }
}
