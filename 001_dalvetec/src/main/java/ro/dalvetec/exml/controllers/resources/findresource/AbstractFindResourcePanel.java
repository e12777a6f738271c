package ro.dalvetec.exml.controllers.resources.findresource;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.project.ProjectEditingSession;

/**
 * The Find Resource panel: a field to type part of a file name and the list of the project
 * resources whose names hold it. The resources are the files in the folder of the current project
 * and below it. Double click or Enter on a resource gives it to the listener.
 */
public class AbstractFindResourcePanel extends JPanel {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(AbstractFindResourcePanel.class.getName());
  /** The text searched for. */
  private final JTextField searchField = new JTextField();
  /** The resources matching the text. */
  private final DefaultListModel<FindResourceResult> results = new DefaultListModel<>();
  /** The list of the matching resources. */
  private final JList<FindResourceResult> resultList = new JList<>(results);
  /** All the resources of the project. */
  private final List<FindResourceResult> resources = new ArrayList<>();
  /** Gets the chosen resources, or <code>null</code>. */
  private FindResourceListener listener;

  /**
   * Constructor.
   * @param embedded <code>true</code> when the panel stands in a view (it then has no border of
   *          its own to add).
   */
  public AbstractFindResourcePanel(boolean embedded) {
    super(new BorderLayout());
    add(searchField, BorderLayout.NORTH);
    add(new JScrollPane(resultList), BorderLayout.CENTER);
    searchField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        filter();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        filter();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        filter();
      }
    });
    resultList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          chooseSelected();
        }
      }
    });
    resultList.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          chooseSelected();
        }
      }
    });
  }

  /**
   * Loads the resources of the project.
   *
   * @param project The project.
   * @param searchNow <code>true</code> to filter them by the text already typed.
   * @param listener Gets the chosen resources.
   */
  public void loadResources(ProjectEditingSession project, boolean searchNow, FindResourceListener listener) {
    this.listener = listener;
    resources.clear();
    URL projectUrl = project != null && project.getProjectManager() != null
        ? project.getProjectManager().getCurrentProject() : null;
    if (projectUrl != null && "file".equals(projectUrl.getProtocol())) {
      try {
        Path folder = new File(projectUrl.toURI()).getParentFile().toPath();
        try (Stream<Path> files = Files.walk(folder)) {
          files.filter(Files::isRegularFile).sorted().forEach(path -> {
            try {
              URL url = path.toUri().toURL();
              resources.add(new FindResourceResult() {
                @Override
                public URL getURL() {
                  return url;
                }

                @Override
                public String toString() {
                  return path.getFileName().toString() + " - " + folder.relativize(path);
                }
              });
            } catch (MalformedURLException e) {
              logger.debug(e.getMessage(), e);
            }
          });
        }
      } catch (URISyntaxException | IOException | RuntimeException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    if (searchNow) {
      filter();
    } else {
      results.clear();
    }
  }

  /**
   * Forgets the loaded resources.
   */
  public void clearResources() {
    resources.clear();
    results.clear();
  }

  /**
   * Loads the resources of the project and shows those whose names hold a text.
   *
   * @param project The project.
   * @param text The text.
   * @param listener Gets the chosen resources.
   */
  public void loadResourcesAndSearch(ProjectEditingSession project, String text, FindResourceListener listener) {
    loadResources(project, false, listener);
    search(text);
  }

  /**
   * Shows the loaded resources whose names hold a text.
   *
   * @param text The text.
   */
  public void search(String text) {
    searchField.setText(text);
    filter();
  }

  /**
   * Moves the focus to the search field.
   */
  public void activateView() {
    searchField.requestFocusInWindow();
  }

  /**
   * Shows the resources whose file names hold the text of the field, ignoring case.
   */
  private void filter() {
    String text = searchField.getText().trim().toLowerCase(Locale.ROOT);
    results.clear();
    if (!text.isEmpty()) {
      for (FindResourceResult resource : resources) {
        String path = resource.getURL().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        if (name.contains(text)) {
          results.addElement(resource);
        }
      }
    }
  }

  /**
   * Gives the selected resource to the listener.
   */
  private void chooseSelected() {
    FindResourceResult selected = resultList.getSelectedValue();
    if (selected != null && listener != null) {
      listener.resultSelected(selected);
    }
  }
}
