package ro.dalvetec.diff.ui.files;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.dalvetec.diff.DiffSide;
import ro.dalvetec.diff.ui.DiffEditorInterface;
import ro.dalvetec.exml.editor.EditorSaveException;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ApplicationAction;
import ro.dalvetec.ui.editors.EditorActions;
import ro.dalvetec.util.fs.FileSystemKind;

/**
 * The header of one side of the visual comparison: a field with the URL of the compared file, which
 * can be typed, and a button that chooses a local file. A chosen URL is handed to
 * {@link #urlSelected(URL)}, which loads it on this side of the comparison.
 */
public class CompareFilePanel extends JPanel implements FileEditorPanel {

  /**
   * The comparison panel.
   */
  protected final VisualDiffPanel diffPanel;

  /**
   * The side of the panel.
   */
  protected final DiffSide side;

  /**
   * The URL field.
   */
  private final JTextField urlField = new JTextField();

  /**
   * Shows the content type.
   */
  private final JLabel typeLabel = new JLabel();

  /**
   * The URL.
   */
  private URL url;

  /**
   * The action that chooses a local file.
   */
  private final Action openLocalAction = new AbstractAction("...") {
    @Override
    public void actionPerformed(ActionEvent e) {
      JFileChooser chooser = new JFileChooser();
      if (url != null && "file".equals(url.getProtocol())) {
        chooser.setSelectedFile(new File(url.getPath()));
      }
      if (chooser.showOpenDialog(CompareFilePanel.this) == JFileChooser.APPROVE_OPTION) {
        try {
          select(chooser.getSelectedFile().toURI().toURL());
        } catch (MalformedURLException ex) {
          urlField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
      }
    }
  };

  /**
   * The actions that choose a file; only local files are chosen here.
   */
  private final OpenActions openActions = kind -> kind == FileSystemKind.LOCAL_FS ? openLocalAction : null;

  /**
   * The save and reload actions of the editor of this side.
   */
  private final EditorActions editorActions = new EditorActions();

  /**
   * Constructor.
   * 
   * @param diffPanel The comparison panel.
   * @param side The side of the panel.
   */
  public CompareFilePanel(VisualDiffPanel diffPanel, DiffSide side) {
    super(new BorderLayout(4, 0));
    this.diffPanel = diffPanel;
    this.side = side;
    setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    add(urlField, BorderLayout.CENTER);
    JPanel east = new JPanel(new BorderLayout(4, 0));
    east.add(typeLabel, BorderLayout.WEST);
    east.add(new JButton(openLocalAction), BorderLayout.EAST);
    add(east, BorderLayout.EAST);
    editorActions.putAction(EditorActions.ActionType.SAVE_EDITOR, new ApplicationAction(
        I18nSupport.getTranslator(), "Save", null, Icons.getIcon("/images/Save16.png"), "Files_Diff") {
      @Override
      protected void performAction(ActionEvent e) {
        save();
      }
    });
    editorActions.putAction(EditorActions.ActionType.RELOAD_EDITOR, new ApplicationAction(
        I18nSupport.getTranslator(), "Reload", null, Icons.getIcon("/images/Reload16.png"), "Files_Diff") {
      @Override
      protected void performAction(ActionEvent e) {
        reload();
      }
    });
    urlField.addActionListener(e -> {
      String text = urlField.getText().trim();
      try {
        select(text.isEmpty() ? null : (text.contains(":/") ? new URL(text) : new File(text).toURI().toURL()));
      } catch (MalformedURLException ex) {
        urlField.setText(url == null ? "" : url.toExternalForm());
      }
    });
  }

  /**
   * Hands a chosen URL to {@link #urlSelected(URL)} and shows it when accepted.
   * 
   * @param chosen The chosen URL.
   */
  private void select(URL chosen) {
    if (urlSelected(chosen)) {
      setURL(chosen);
    }
  }

  /**
   * Loads the chosen URL on this side of the comparison, keeping the other sides.
   * 
   * @param urlToSet The chosen URL.
   * @return <code>true</code> if the URL was accepted, <code>false</code> when the location of
   * another side is not a URL.
   */
  protected boolean urlSelected(URL urlToSet) {
    try {
      URL source = side == DiffSide.SOURCE ? urlToSet : diffPanel.sourcePanel.getUrl();
      URL target = side == DiffSide.TARGET ? urlToSet : diffPanel.targetPanel.getUrl();
      URL ancestor = side == DiffSide.ANCESTOR ? urlToSet : diffPanel.ancestorPanel.getUrl();
      diffPanel.setURLsToDiff(source, target, ancestor, null);
      return true;
    } catch (MalformedURLException e) {
      return false;
    }
  }

  /**
   * @return <code>true</code> if the file of this side can receive merged changes.
   */
  protected boolean isMergeEnabled() {
    return side != DiffSide.ANCESTOR;
  }

  /**
   * @return The side of the panel.
   */
  public DiffSide getSide() {
    return side;
  }

  @Override
  public JComponent getEditorComponent() {
    return this;
  }

  @Override
  public OpenActions getOpenActions() {
    return openActions;
  }

  @Override
  public void setURL(URL url) {
    this.url = url;
    urlField.setText(url == null ? "" : url.toExternalForm());
    refreshContentType();
  }

  @Override
  public URL getUrl() {
    return url;
  }

  @Override
  public void refreshContentType() {
    typeLabel.setText(url == null ? "" : MimeTypeUtil.getContentType(url));
  }

  /**
   * Marks the field when the editor of this side is modified.
   * 
   * @see ro.dalvetec.diff.ui.SyncToggleListener#onToggle(boolean)
   */
  @Override
  public void onToggle(boolean modified) {
    urlField.setFont(urlField.getFont().deriveFont(modified ? java.awt.Font.BOLD : java.awt.Font.PLAIN));
  }

  @Override
  public EditorActions getEditorActions() {
    return editorActions;
  }

  /**
   * Saves the file of this side; the comparison is done again after a save.
   */
  private void save() {
    try {
      if (side == DiffSide.SOURCE) {
        diffPanel.saveSource();
      } else if (side == DiffSide.TARGET) {
        diffPanel.saveTarget();
      }
    } catch (IOException | EditorSaveException ex) {
      ErrorDisplay.show(ex.getMessage(), 0);
    }
  }

  /**
   * Loads the file of this side again, discarding the edits, and compares again.
   */
  private void reload() {
    if (url == null) {
      return;
    }
    DiffEditorInterface editor = side == DiffSide.SOURCE ? diffPanel.getSourceEditor()
        : side == DiffSide.TARGET ? diffPanel.getTargetEditor() : diffPanel.getAncestorEditor();
    try {
      editor.reload(url, true);
      diffPanel.performDifferencing();
    } catch (IOException ex) {
      ErrorDisplay.show(ex.getMessage(), 0);
    }
  }
}
