package ro.dalvetec.exml.workspace.components;

import static org.junit.Assert.assertNull;

import java.net.URL;

import org.junit.Test;
import org.mockito.Mockito;

import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * The components and namespaces of the open documents, as the plugins get them.
 */
public class ComponentsProviderTest {

  /**
   * An open editor that collects no components has no namespaces.
   */
  @Test
  public void editorWithoutCollectorHasNoNamespaces() throws Exception {
    WSEditor editor = Mockito.mock(WSEditor.class);
    Mockito.when(editor.getComponent()).thenReturn(new Object());
    Mockito.when(editor.getCurrentPageID()).thenReturn("Author");
    ComponentsProvider provider = new ComponentsProvider(null) {
      @Override
      protected WSEditor openEditor(String urlString) {
        return editor;
      }
    };
    assertNull(provider.getAllNamespaces(new URL("file:/doc.xml")));
  }
}
