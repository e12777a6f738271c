package ro.dalvetec.diff.ui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.WindowConstants;

import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.ui.files.VisualDiffPanel;
import ro.dalvetec.exml.ExitHandler;
import ro.dalvetec.exml.StartupProgress;
import ro.dalvetec.ui.application.ApplicationFrame;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;
import ro.dalvetec.ui.application.MainFrame;
import ro.dalvetec.ui.application.MainFrameContext;

/**
 * The main frame of the file comparison application: a visual comparison panel. Closing the frame
 * closes the compared documents (a modified one may refuse) and tells the exit handler.
 */
public class DiffFilesMainFrame extends ApplicationFrame implements MainFrame {

  /**
   * The frame shared by the editor, created on first use.
   */
  private static DiffFilesMainFrame instance;

  /**
   * The descriptor of the application.
   */
  private final ApplicationMainFrameDescriptor descriptor;

  /**
   * Told when the frame closes, <code>null</code> if none.
   */
  private final ExitHandler exitHandler;

  /**
   * The comparison panel.
   */
  private final VisualDiffPanel diffPanel;

  /**
   * Constructor, with the parameters the application launcher gives to a main frame.
   * 
   * @param descriptor The descriptor of the application.
   * @param exitHandler Told when the frame closes, <code>null</code> if none.
   * @param startupProgress The progress of the start, <code>null</code> if none.
   * @param context The context of the main frame, <code>null</code> if none.
   * @param standalone <code>true</code> when the frame is the application.
   * @param transferSucceeded <code>true</code> if the settings were transferred.
   * @param args The command line arguments, <code>null</code> if none.
   */
  public DiffFilesMainFrame(ApplicationMainFrameDescriptor descriptor, ExitHandler exitHandler,
      StartupProgress startupProgress, MainFrameContext context, boolean standalone,
      boolean transferSucceeded, String[] args) {
    this.descriptor = descriptor;
    this.exitHandler = exitHandler;
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    diffPanel = new VisualDiffPanel(this, DiffMode.COMPARE, false);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(diffPanel, BorderLayout.CENTER);
    setTitle(diffPanel.getTitle());
    setSize(1000, 700);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        handleQuit();
      }
    });
  }

  /**
   * @return The frame shared by the editor, created on first use.
   */
  public static synchronized DiffFilesMainFrame getInstance() {
    if (instance == null) {
      instance = new DiffFilesMainFrame(new DiffFilesFrameDescriptor(), null, null, null, false, false, null);
    }
    return instance;
  }

  /**
   * @return The descriptor of the application.
   */
  public ApplicationMainFrameDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * @return The comparison panel.
   */
  public VisualDiffPanel getDiffPanel() {
    return diffPanel;
  }

  /**
   * Closes the compared documents and hides the frame.
   * 
   * @return <code>true</code> if the frame was closed.
   */
  public boolean handleQuit() {
    boolean closed = diffPanel.closePanel();
    if (closed) {
      setVisible(false);
      if (exitHandler != null) {
        exitHandler.handleExit();
      }
    }
    return closed;
  }

  /**
   * Shows the frame and compares two files when both are given.
   * 
   * @param left The left URL, <code>null</code> to choose it later.
   * @param right The right URL, <code>null</code> to choose it later.
   */
  public void openFiles(URL left, URL right) {
    if (left != null && right != null) {
      diffPanel.setURLsToDiff(left, right, null, null);
    }
    showFrame();
  }

  /**
   * Compares two files and shows the frame.
   * 
   * @param left The left URL.
   * @param right The right URL.
   */
  public void openURLs(URL left, URL right) {
    diffPanel.setURLsToDiff(left, right, null, null);
    showFrame();
  }

  /**
   * Compares two files, with an ancestor for a three-way comparison, without showing the frame.
   * 
   * @param left The left URL.
   * @param right The right URL.
   * @param ancestor The ancestor URL, <code>null</code> for a two-way comparison.
   */
  public void loadFiles(URL left, URL right, URL ancestor) {
    diffPanel.setURLsToDiff(left, right, ancestor, null);
  }

  /**
   * Compares the two files given on the command line, if any, and shows the frame.
   * 
   * @param args The command line arguments: the left and the right file.
   */
  public void openArguments(String[] args) {
    try {
      openFiles(args != null && args.length >= 2 ? new java.io.File(args[0]).toURI().toURL() : null,
          args != null && args.length >= 2 ? new java.io.File(args[1]).toURI().toURL() : null);
    } catch (java.net.MalformedURLException e) {
      showFrame();
    }
  }

  /**
   * Shows the frame.
   */
  private void showFrame() {
    setTitle(diffPanel.getTitle());
    if (!isVisible()) {
      setVisible(true);
    }
    toFront();
  }
}
