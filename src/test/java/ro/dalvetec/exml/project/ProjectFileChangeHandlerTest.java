package ro.dalvetec.exml.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.reload.EditorContext;

/**
 * What happens to the project file's editor when the file changes or is deleted outside the
 * application.
 */
public class ProjectFileChangeHandlerTest {

  /** The application context before the test. */
  private ApplicationContext context;

  /** The project file's editor. */
  private final ProjectEditor editor = new ProjectEditor();

  /**
   * The editor of the project file: counts the reloads and closes.
   */
  private static class ProjectEditor implements EditorContext {
    boolean modified;
    int reloads;
    int closes;

    @Override
    public URL getEditorLocation() {
      try {
        return new URL("file:/p/project.xpr");
      } catch (java.net.MalformedURLException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    public boolean isModified() {
      return modified;
    }

    @Override
    public void reload() {
      reloads++;
    }

    @Override
    public void close() {
      closes++;
    }
  }

  /** No one to ask: the test runs with no application. */
  @Before
  public void setUp() {
    context = ApplicationContext.getInstance();
    ApplicationContext.setInstance(null);
  }

  /** Restores the application context. */
  @After
  public void tearDown() {
    ApplicationContext.setInstance(context);
  }

  /**
   * An unchanged project is loaded again unasked, even when the user did not choose automatic
   * reloads; changes in the project are kept unless the user agrees to lose them.
   */
  @Test
  public void projectReloadsUnaskedUnlessModified() {
    ProjectFileChangeHandler handler = new ProjectFileChangeHandler(editor);
    assertTrue(handler.fileChanged(false));
    assertEquals(1, editor.reloads);

    editor.modified = true;
    assertFalse(handler.fileChanged(true));
    assertEquals(1, editor.reloads);
  }

  /**
   * The project stays open when its file is deleted.
   */
  @Test
  public void projectStaysOpenWhenDeleted() {
    assertFalse(new ProjectFileChangeHandler(editor).fileDeleted());
    assertEquals(0, editor.closes);
  }
}
