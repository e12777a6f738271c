package ro.dalvetec.findresource;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;

import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.project.ProjectUrlListener;

/**
 * The Find Resource view: the files of the current project whose names hold a text.
 */
public class FindResourceControllerTest {

  /** The folders of the projects. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * @param c A component.
   * @return The list of the matching resources in it.
   */
  private static JList<?> resultList(Component c) {
    if (c instanceof JList) {
      return (JList<?>) c;
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        JList<?> list = resultList(child);
        if (list != null) {
          return list;
        }
      }
    }
    return null;
  }

  /**
   * When another project is opened, the resources of the new project are found.
   */
  @Test
  public void findsTheResourcesOfTheProjectOpened() throws Exception {
    File first = folder.newFolder("first");
    new File(first, "a.xml").createNewFile();
    File second = folder.newFolder("second");
    new File(second, "b.xml").createNewFile();
    URL firstProject = new File(first, "p.xpr").toURI().toURL();
    URL secondProject = new File(second, "p.xpr").toURI().toURL();

    ProjectManager manager = Mockito.mock(ProjectManager.class);
    Mockito.when(manager.getCurrentProject()).thenReturn(firstProject);
    ProjectEditingSession session = Mockito.mock(ProjectEditingSession.class);
    Mockito.when(session.getProjectManager()).thenReturn(manager);

    AtomicReference<FindResourceController> controller = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      controller.set(new FindResourceController(session));
      controller.get().setActive(true);
    });
    ArgumentCaptor<ProjectUrlListener> listener = ArgumentCaptor.forClass(ProjectUrlListener.class);
    Mockito.verify(manager).addProjectUrlListener(listener.capture());

    // The project manager opens the second project.
    Mockito.when(manager.getCurrentProject()).thenReturn(secondProject);
    SwingUtilities.invokeAndWait(() -> {
      listener.getValue().onUrlRemoved(firstProject);
      listener.getValue().onUrlAdded(secondProject);
    });
    SwingUtilities.invokeAndWait(() -> { });

    AtomicReference<Integer> found = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      controller.get().openResource("b", false);
      found.set(resultList(controller.get()).getModel().getSize());
    });
    assertEquals(Integer.valueOf(1), found.get());
  }
}
