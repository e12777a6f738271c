package ro.dalvetec.exml.workspace.impl2;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.mockito.Mockito;

import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * The plugins' editor change listeners hear which editor of the area was selected.
 */
public class EditorChangeListenerRegistryTest {

  /**
   * The selection the editor manager reports reaches the registered listener, as the location
   * of the selected editor; a removed listener hears nothing more.
   */
  @Test
  public void selectionReachesListeners() throws Exception {
    List<URL> selected = new ArrayList<>();
    EditorChangeListenerRegistry registry = new EditorChangeListenerRegistry(null);
    registry.addListener(selected::add);
    EditorPageHost host = Mockito.mock(EditorPageHost.class);
    URL url = new URL("file:/d/a.xml");
    Mockito.when(host.getEditorLocation()).thenReturn(url);

    EditorManagerListener managerListener = registry;
    managerListener.editorSelected(host);
    assertEquals(List.of(url), selected);

    registry.removeListener(registry.getListeners()[0]);
    managerListener.editorSelected(host);
    assertEquals(1, selected.size());
  }
}
