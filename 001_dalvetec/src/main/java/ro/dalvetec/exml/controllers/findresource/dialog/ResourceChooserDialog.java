package ro.dalvetec.exml.controllers.findresource.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.project.Project;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * The dialog where the user chooses resources of the project: the files of the project whose
 * name holds the text typed are listed; OK (or a double click) chooses the selected ones.
 */
public class ResourceChooserDialog extends BaseDialog {

  /** The dialog, once created. */
  private static ResourceChooserDialog instance;

  /** The mode: the key of the title, null for the default one. */
  private String mode;

  /** The text the names of the files must hold. */
  private final JTextField filterField = new JTextField();

  /** The files of the project shown. */
  private final DefaultListModel<URL> filesModel = new DefaultListModel<>();

  /** The list of the files. */
  private final JList<URL> filesList = new JList<>(filesModel);

  /** The files of the project, read when the dialog is shown. */
  private final List<URL> projectFiles = new ArrayList<>();

  /**
   * @return The dialog.
   */
  public static synchronized ResourceChooserDialog getInstance() {
    if (instance == null) {
      instance = new ResourceChooserDialog();
    }
    return instance;
  }

  /**
   * Constructor.
   */
  private ResourceChooserDialog() {
    super(true, OK | CANCEL);
    getContentPane().add(filterField, BorderLayout.NORTH);
    JScrollPane scroll = new JScrollPane(filesList);
    scroll.setPreferredSize(new Dimension(450, 300));
    getContentPane().add(scroll, BorderLayout.CENTER);
    filterField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        showMatchingFiles();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        showMatchingFiles();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        showMatchingFiles();
      }
    });
    filesList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && filesList.getSelectedIndex() != -1) {
          doOk();
        }
      }
    });
    pack();
  }

  /**
   * @param text The mode: the key of the title, null for the default one.
   */
  public void setMode(String text) {
    this.mode = text;
  }

  /**
   * Shows the files of the project and waits for the user to choose.
   *
   * @param workspaceController The editing session whose project is searched.
   * @param multipleSelection <code>true</code> to let the user choose several resources.
   * @return The resources chosen, <code>null</code> when the user canceled.
   */
  public ResourceChooserResult showDialog(ProjectEditingSession workspaceController, boolean multipleSelection) {
    setTitleTag(mode != null ? mode : "Find_resource");
    filesList.setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
        : ListSelectionModel.SINGLE_SELECTION);
    projectFiles.clear();
    Project project = workspaceController != null ? workspaceController.getProject() : null;
    if (project != null) {
      Iterator<URL> files = project.getProjectFiles(true, null);
      while (files != null && files.hasNext()) {
        projectFiles.add(files.next());
      }
    }
    showMatchingFiles();
    setVisible(true);
    if (getResult() != OK) {
      return null;
    }
    List<ResourceItem> chosen = new ArrayList<>();
    for (URL url : filesList.getSelectedValuesList()) {
      String urlString = url.toExternalForm();
      chosen.add(() -> urlString);
    }
    return () -> chosen;
  }

  /**
   * Lists the files of the project whose name holds the text typed, case aside.
   */
  private void showMatchingFiles() {
    String filter = filterField.getText().trim().toLowerCase(Locale.ENGLISH);
    filesModel.clear();
    for (URL file : projectFiles) {
      if (URLUtil.extractFileName(file.toExternalForm()).toLowerCase(Locale.ENGLISH).contains(filter)) {
        filesModel.addElement(file);
      }
    }
    if (!filesModel.isEmpty()) {
      filesList.setSelectedIndex(0);
    }
  }
}
