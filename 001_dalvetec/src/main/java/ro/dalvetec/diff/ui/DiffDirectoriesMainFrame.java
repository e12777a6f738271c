package ro.dalvetec.diff.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import ro.dalvetec.diff.ui.dirs.DiffNode;
import ro.dalvetec.diff.ui.dirs.DiffTreeBuilder;
import ro.dalvetec.diff.ui.dirs.DirectoryTreeModel;
import ro.dalvetec.diff.ui.dirs.DirectoryTreeTable;
import ro.dalvetec.exml.ExitHandler;
import ro.dalvetec.exml.StartupProgress;
import ro.dalvetec.exml.editor.ditamap.DitaMapOpener;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.ApplicationFrame;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.MainFrame;
import ro.dalvetec.ui.application.MainFrameContext;

/**
 * The main frame of the directory comparison application: two directory fields and the tree table
 * of the compared files. The comparison runs in the background; the files of a row are compared in
 * the file comparison frame.
 */
public class DiffDirectoriesMainFrame extends ApplicationFrame implements MainFrame {

  /**
   * Told when the files of a side were changed by copying from the other side.
   */
  public interface StatusCallback {

    /**
     * @param modified <code>true</code> if the left files were changed.
     */
    void updateLeftStatus(boolean modified);

    /**
     * @param modified <code>true</code> if the right files were changed.
     */
    void updateRightStatus(boolean modified);
  }

  /**
   * Internationalized messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The frame shared by the editor, created on first use.
   */
  private static DiffDirectoriesMainFrame instance;

  /**
   * Opens the DITA maps of the compared files, <code>null</code> if none.
   */
  private DitaMapOpener ditaMapOpener;

  /**
   * The directory fields.
   */
  private final JTextField leftField = new JTextField(30);
  private final JTextField rightField = new JTextField(30);

  /**
   * The tree table of the compared files.
   */
  private final DirectoryTreeTable table;

  /**
   * The comparison running, <code>null</code> if none.
   */
  private DiffTreeBuilder builder;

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
  public DiffDirectoriesMainFrame(ApplicationMainFrameDescriptor descriptor, ExitHandler exitHandler,
      StartupProgress startupProgress, MainFrameContext context, boolean standalone,
      boolean transferSucceeded, String[] args) {
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    table = new DirectoryTreeTable(this);
    JPanel fields = new JPanel(new GridBagLayout());
    addRow(fields, 0, messages.getString("Left"), leftField);
    addRow(fields, 1, messages.getString("Right"), rightField);
    JButton compare = new JButton(messages.getString("Compare"));
    compare.addActionListener(e -> openDirectories(file(leftField), file(rightField)));
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 3;
    c.gridy = 0;
    c.gridheight = 2;
    c.insets = new Insets(2, 5, 2, 5);
    fields.add(compare, c);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(fields, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    setTitle(messages.getString("Compare_directories"));
    setSize(900, 600);
  }

  /**
   * Adds a directory field with its label and a browse button.
   */
  private void addRow(JPanel panel, int row, String label, final JTextField field) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = row;
    c.insets = new Insets(2, 5, 2, 5);
    c.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(label), c);
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(field, c);
    c.gridx = 2;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    JButton browse = new JButton("...");
    browse.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(field.getText());
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        field.setText(chooser.getSelectedFile().getAbsolutePath());
      }
    });
    panel.add(browse, c);
  }

  /**
   * @param field A directory field.
   * @return Its directory, <code>null</code> if empty.
   */
  private static File file(JTextField field) {
    String text = field.getText().trim();
    return text.isEmpty() ? null : new File(text);
  }

  /**
   * @param ditaMapOpener Opens the DITA maps of the compared files.
   * @return The frame shared by the editor, created on first use.
   */
  public static synchronized DiffDirectoriesMainFrame getInstance(DitaMapOpener ditaMapOpener) {
    if (instance == null) {
      instance = new DiffDirectoriesMainFrame(new DiffDirectoriesFrameDescriptor(), null, null, null,
          false, false, null);
    }
    instance.ditaMapOpener = ditaMapOpener;
    return instance;
  }

  /**
   * @return Opens the DITA maps of the compared files, <code>null</code> if none.
   */
  public DitaMapOpener getDitaMapOpener() {
    return ditaMapOpener;
  }

  /**
   * @return The tree table of the compared files.
   */
  public DirectoryTreeTable getTable() {
    return table;
  }

  /**
   * Shows the frame and compares two directories when both are given.
   * 
   * @param left The left directory, <code>null</code> to choose it in the frame.
   * @param right The right directory, <code>null</code> to choose it in the frame.
   */
  public void openDirectories(File left, File right) {
    if (left != null) {
      leftField.setText(left.getAbsolutePath());
    }
    if (right != null) {
      rightField.setText(right.getAbsolutePath());
    }
    if (!isVisible()) {
      setVisible(true);
    }
    toFront();
    if (left != null && right != null) {
      compare(left, right);
    }
  }

  /**
   * Compares two directories in the background and shows the result in the table.
   */
  private void compare(final File left, final File right) {
    if (builder != null) {
      builder.stop();
    }
    final DiffTreeBuilder current = new DiffTreeBuilder();
    builder = current;
    new SwingWorker<DiffNode, Void>() {
      @Override
      protected DiffNode doInBackground() throws Exception {
        return current.buildDiffTree(left, right, null, 0, null, null);
      }

      @Override
      protected void done() {
        if (builder != current) {
          return;
        }
        builder = null;
        try {
          table.setModel(new DirectoryTreeModel(get()));
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
          if (!(e.getCause() instanceof InterruptedException)) {
            ErrorDisplay.show(e.getCause().getMessage(), 0);
          }
        }
      }
    }.execute();
  }


  /**
   * Compares the two directories given on the command line, if any, and shows the frame.
   * 
   * @param args The command line arguments: the left and the right directory.
   */
  public void openArguments(String[] args) {
    boolean two = args != null && args.length >= 2;
    openDirectories(two ? new File(args[0]) : null, two ? new File(args[1]) : null);
  }

  /**
   * Stops a running comparison and hides the frame.
   *
   * @return <code>true</code>: the frame always quits.
   */
  public boolean handleQuit() {
    if (builder != null) {
      builder.stop();
      builder = null;
    }
    setVisible(false);
    return true;
  }
}
