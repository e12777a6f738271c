package ro.dalvetec.ecss.dita.mapeditor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.dita.cache.KeyScopeCache;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * A map editor of the DITA Maps Manager takes in the changes of the resources its map refers to.
 */
public class DitaMapEditorTest {

  /**
   * The maps.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void tearDown() {
    KeyScopeCache.getInstance().clear();
  }

  /**
   * When a submap changes outside the map, the key scopes built from it are dropped.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void changedSubmapDropsTheKeyScopesBuiltFromIt() throws Exception {
    URL root = tmp.newFile("root.ditamap").toURI().toURL();
    File subFile = tmp.newFile("sub.ditamap");
    URL sub = subFile.toURI().toURL();
    Stack<Set<String>> stack = new Stack<>();
    LinkedHashMap<URL, List<Stack<Set<String>>>> urls = new LinkedHashMap<>();
    urls.put(sub, Collections.singletonList(stack));
    KeyScopeCache.getInstance().putCached(root, stack, new LinkedHashMap<String, KeyInfo>(), urls);
    assertNotNull(KeyScopeCache.getInstance().getCached(root, stack));

    DitaMapEditor editor = new DitaMapEditor(null, null, mock(DitaMapEditorManager.class));
    editor.updateReferences(sub);

    assertNull(KeyScopeCache.getInstance().getCached(root, stack));
  }
}
