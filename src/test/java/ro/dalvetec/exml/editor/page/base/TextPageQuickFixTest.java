package ro.dalvetec.exml.editor.page.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.editor.BaseEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.editor.validate.ValidationEditorPage;
import ro.dalvetec.exml.editor.xmleditor.quickfix.QuickFixProposal;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.ui.ranges.RangeType;

/**
 * The quick fixes of a validation problem, in a text page of the main window: the quick assist
 * at the problem proposes them and the chosen one changes the document; the problem's tool tip
 * links them and a link applies its fix.
 */
public class TextPageQuickFixTest {

  /** The build files and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /** The text page of the opened build file. */
  private BaseEditorPage page;

  /** Its text. */
  private JTextComponent text;

  /**
   * Opens, in the main window, a build file whose target depends on a missing one, and checks it.
   */
  @Before
  public void setUp() throws Exception {
    assumeFalse("The editors are in a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    File file = folder.newFile("build.ant");
    Files.writeString(file.toPath(), "<project name=\"p\" default=\"jar\">\n"
        + "  <target name=\"jar\" depends=\"compile\">\n    <echo message=\"jar\"/>\n  </target>\n</project>\n");
    URL url = file.toURI().toURL();
    EditorPageHost[] editor = new EditorPageHost[1];
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setSize(900, 600);
      frame.setVisible(true);
      editor[0] = ((BaseEditorManager) ApplicationContext.getInstance().getEditorManager()).open(url, null, null);
    });
    page = (BaseEditorPage) editor[0].getCurrentPage();
    text = page.getEditorPane();
    Thread validation = ((ValidationEditorPage) editor[0]).validateDocument();
    if (validation != null) {
      validation.join();
    }
    for (int i = 0; i < 100 && page.getProblems(RangeType.VALIDATION).isEmpty(); i++) {
      Thread.sleep(100);
    }
    assertEquals(1, page.getProblems(RangeType.VALIDATION).size());
  }

  /**
   * Closes the windows; the find context and the plug-ins forget the window's editors.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      if (frame != null) {
        for (Window w : frame.getOwnedWindows()) {
          w.dispose();
        }
        frame.dispose();
      }
    });
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * The quick assist at the problem proposes its fixes; the first one, applied, adds the missing
   * target to the document.
   */
  @Test
  public void quickAssistAppliesAFixOfTheProblem() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      text.setCaretPosition(page.getProblems(RangeType.VALIDATION).get(0).getStart());
      List<IQuickAssistProposal> proposals = page.getQuickAssistSupport().getProposals();
      IQuickAssistProposal fix = proposals.stream().filter(QuickFixProposal.class::isInstance)
          .findFirst().orElse(null);
      assertNotNull(String.valueOf(proposals), fix);
      fix.apply();
    });
    assertTrue(text.getText(), text.getText().contains("</target><target name=\"compile\"/>"));
    assertTrue(page.getParentEditor().isModified());
  }

  /**
   * Resting the mouse on the problem shows the quick fix tool tip; its link of the second fix
   * removes the missing target from the reference.
   */
  @Test
  public void tooltipLinkAppliesItsFix() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      try {
        java.awt.Rectangle at = text.modelToView(page.getProblems(RangeType.VALIDATION).get(0).getStart());
        text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
            at.x + 1, at.y + 1, 0, false));
      } catch (javax.swing.text.BadLocationException e) {
        throw new IllegalStateException(e);
      }
    });
    JEditorPane[] tooltip = new JEditorPane[1];
    for (int i = 0; i < 50 && tooltip[0] == null; i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        for (Window w : frame.getOwnedWindows()) {
          if (w.isVisible()) {
            tooltip[0] = find(w, JEditorPane.class);
          }
        }
      });
    }
    assertNotNull("The quick fix tool tip", tooltip[0]);
    Matcher links = Pattern.compile("href=\"([^\"]+quickFix[^\"]+)\"").matcher(tooltip[0].getText());
    assertTrue(tooltip[0].getText(), links.find() && links.find());
    URL link = new URL(links.group(1));
    SwingUtilities.invokeAndWait(() -> tooltip[0].fireHyperlinkUpdate(
        new HyperlinkEvent(tooltip[0], HyperlinkEvent.EventType.ACTIVATED, link)));

    assertTrue(text.getText(), text.getText().contains("<target name=\"jar\" depends=\"\">"));
  }

  /**
   * @param c A component.
   * @param type A type of component.
   * @return The first component of that type inside it, <code>null</code> when none.
   */
  private static <T> T find(Component c, Class<T> type) {
    if (type.isInstance(c)) {
      return type.cast(c);
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
