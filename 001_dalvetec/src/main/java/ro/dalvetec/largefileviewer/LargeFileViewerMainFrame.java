package ro.dalvetec.largefileviewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ui.application.MainFrame;

/**
 * Views files too large to open in an editor, one page at a time: only the page shown is read.
 */
public class LargeFileViewerMainFrame extends JFrame implements MainFrame {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(LargeFileViewerMainFrame.class.getName());

  /** The size of a page, in bytes. */
  static final int PAGE_SIZE = 64 * 1024;

  /** The single instance. */
  private static LargeFileViewerMainFrame instance;

  /** Shows the page. */
  private final JTextArea textArea = new JTextArea();
  /** Shows the page number. */
  private final JLabel pageLabel = new JLabel(" ");
  /** The file shown, <code>null</code> for none. */
  private File file;
  /** The page shown, from 0. */
  private long page;

  /**
   * Builds the frame.
   */
  public LargeFileViewerMainFrame() {
    super("Large File Viewer");
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    textArea.setEditable(false);
    textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    JButton open = new JButton("Open...");
    open.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        open(chooser.getSelectedFile());
      }
    });
    JButton previous = new JButton("<");
    previous.addActionListener(e -> showPage(page - 1));
    JButton next = new JButton(">");
    next.addActionListener(e -> showPage(page + 1));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttons.add(open);
    buttons.add(previous);
    buttons.add(next);
    buttons.add(pageLabel);
    getContentPane().add(buttons, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
    setSize(800, 600);
  }

  /**
   * @return The single viewer frame.
   */
  public static synchronized LargeFileViewerMainFrame getInstance() {
    if (instance == null) {
      instance = new LargeFileViewerMainFrame();
    }
    return instance;
  }

  /**
   * Shows the first page of a file.
   *
   * @param toOpen The file.
   */
  public void open(File toOpen) {
    file = toOpen;
    setTitle("Large File Viewer - " + toOpen.getName());
    showPage(0);
  }

  /**
   * Shows a page of the file; pages out of the file are ignored.
   *
   * @param newPage The page, from 0.
   */
  void showPage(long newPage) {
    if (file == null || newPage < 0 || newPage * PAGE_SIZE >= Math.max(1, file.length())) {
      return;
    }
    try {
      textArea.setText(readPage(file, newPage));
      textArea.setCaretPosition(0);
      page = newPage;
      pageLabel.setText("Page " + (page + 1) + " of " + pageCount(file.length()));
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      textArea.setText(e.getMessage());
    }
  }

  /**
   * @param length The length of a file.
   * @return The number of pages, at least 1.
   */
  static long pageCount(long length) {
    return Math.max(1, (length + PAGE_SIZE - 1) / PAGE_SIZE);
  }

  /**
   * @param f A file.
   * @param index A page, from 0.
   * @return The text of the page, read as UTF-8.
   * @throws IOException The file cannot be read.
   */
  static String readPage(File f, long index) throws IOException {
    try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
      long start = index * PAGE_SIZE;
      int length = (int) Math.max(0, Math.min(PAGE_SIZE, raf.length() - start));
      byte[] bytes = new byte[length];
      raf.seek(start);
      raf.readFully(bytes);
      return new String(bytes, StandardCharsets.UTF_8);
    }
  }

  @Override
  public void openArguments(String[] args) {
    if (args != null && args.length > 0) {
      open(new File(args[0]));
    }
  }

  @Override
  public boolean handleQuit() {
    setVisible(false);
    return true;
  }

  @Override
  public void handleOpen(URL url) {
    if ("file".equals(url.getProtocol())) {
      try {
        open(new File(url.toURI()));
      } catch (URISyntaxException | IllegalArgumentException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  @Override
  public void handleReOpenApplication() {
    setVisible(true);
  }

  @Override
  public void handleAbout() {
    // The viewer has no About dialog of its own.
  }

  @Override
  public void handlePrefs() {
    // The viewer has no preferences of its own.
  }
}
