package ro.dalvetec.exml.editor.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.OptionsDirs;

/**
 * The page and content type an editor was last shown with are remembered for its file, when
 * they differ from the defaults.
 */
public class EditorStateStoreTest {

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /**
   * The options folder.
   */
  @Rule
  public TemporaryFolder optionsDir = new TemporaryFolder();

  /**
   * Options kept in a temporary folder.
   */
  @Before
  public void setUp() {
    OptionsDirs.setCustomDir(optionsDir.getRoot().getAbsolutePath());
    Options.clearInstanceTest();
    // No state stored yet.
    Options.getInstance().setObjectArrayProperty("editor.states.info", new EditorStateInfo[0]);
    Options.getInstance().setObjectArrayProperty("caret.states.info", new CaretStateInfo[0]);
    EditorStateStore.getInstance().loadStates();
  }

  /**
   * Back to the default options.
   */
  @After
  public void tearDown() {
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * A page other than the default is remembered; going back to the default forgets it.
   */
  @Test
  public void testRememberPage() {
    EditorStateStore store = EditorStateStore.getInstance();
    String url = "file:/tmp/states/a.xml";
    store.setEditorState(url, "Author", "Text", "text/xml", "text/xml", null);
    EditorStateInfo state = store.findEditorState(url);
    assertNotNull(state);
    assertEquals("Author", state.getPageID());

    store.setEditorState(url, "Text", "Text", "text/xml", "text/xml", null);
    assertNull(store.findEditorState(url));
  }

  /**
   * Only the states whose content type is still the one of the file are saved.
   */
  @Test
  public void testSaveDropsStaleContentTypes() {
    EditorStateStore store = EditorStateStore.getInstance();
    store.setEditorState("file:/tmp/states/b.xml", "Author", "Text", "text/xml", "text/xml", null);
    store.setEditorState("file:/tmp/states/c.xml", "Text", "Text", "text/css", "text/xml", null);
    store.saveStates();
    store.loadStates();
    assertNotNull(store.findEditorState("file:/tmp/states/b.xml"));
    assertNull(store.findEditorState("file:/tmp/states/c.xml"));
  }
}
