package ro.dalvetec.exml.editor.welcome;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.ArchiveUtil;

/**
 * The start page of the editor area: the recently opened documents, each opened by a double click
 * (a DITA map in the DITA map manager, an archive in the archive browser, the rest in an editor).
 */
public abstract class WelcomePanel extends JPanel {

  /**
   * The recently opened documents.
   */
  private final DefaultListModel<URL> recentFiles = new DefaultListModel<>();

  /**
   * Opens the DITA maps, may be null.
   */
  private DitaMapEditorManager ditaMapEditorManager;

  /**
   * Opens the archives, may be null.
   */
  private ArchiveBrowser archiveBrowser;

  /**
   * Keeps the list of recent documents as the history changes.
   */
  private final FileHistory.HistoryListener fileHistoryListener =
      (entries, historyFile) -> SwingUtilities.invokeLater(() -> setRecentFiles(entries));

  /**
   * Constructor.
   */
  protected WelcomePanel() {
    super(new BorderLayout());
    JList<URL> list = new JList<>(recentFiles);
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
          open(list.getSelectedValue());
        }
      }
    });
    JPanel top = new JPanel(new BorderLayout());
    top.add(new JLabel("Recent files"), BorderLayout.CENTER);
    JButton close = new JButton("Close");
    close.addActionListener(e -> closeWelcomePage());
    top.add(close, BorderLayout.EAST);
    add(top, BorderLayout.NORTH);
    add(new JScrollPane(list), BorderLayout.CENTER);
  }

  /**
   * @param entries The entries of the file history.
   */
  private void setRecentFiles(List<FileHistory.HistoryEntry> entries) {
    recentFiles.clear();
    for (FileHistory.HistoryEntry entry : entries) {
      recentFiles.addElement(entry.getUrl());
    }
  }

  /**
   * Opens a recent document.
   *
   * @param url Its location.
   */
  void open(URL url) {
    File file = URLUtil.getCanonicalFileFromFileUrl(url);
    if (ditaMapEditorManager != null && url.getPath().endsWith(".ditamap")) {
      try {
        ditaMapEditorManager.open(url);
      } catch (IOException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(), url.toString(), JOptionPane.ERROR_MESSAGE);
      }
    } else if (archiveBrowser != null && file != null && ArchiveUtil.isArchive(file)) {
      archiveBrowser.openArchive(url);
    } else if (ApplicationContext.getInstance() != null) {
      ApplicationContext.getInstance().openInEditor(url);
    }
  }

  /**
   * Hides the start page.
   */
  public abstract void closeWelcomePage();

  /**
   * @param ditaMapEditorManager Opens the DITA maps.
   */
  public void setDitaMapEditorManager(DitaMapEditorManager ditaMapEditorManager) {
    this.ditaMapEditorManager = ditaMapEditorManager;
  }

  /**
   * @param archiveBrowser Opens the archives.
   */
  public void setArchiveBrowser(ArchiveBrowser archiveBrowser) {
    this.archiveBrowser = archiveBrowser;
  }

  /**
   * @return Keeps the list of recent documents as the history changes.
   */
  public FileHistory.HistoryListener getFileHistoryListener() {
    return fileHistoryListener;
  }

  /**
   * @param fileHistory The history whose documents the page lists now.
   */
  public void setFileHistory(FileHistory fileHistory) {
    setRecentFiles(fileHistory.getHistoryEntries());
  }
}
