package ro.dalvetec.diff.ui.files;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.diff.DiffSide;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.ui.editors.EditorActions;

/**
 * The header of one side of a comparison preview: it shows the URL of the file, read only, and
 * marks it when its editor is modified. A preview has no actions that choose another file.
 */
public class PreviewFilePanel extends JPanel implements FileEditorPanel {

  /**
   * The actions on the compared files.
   */
  protected final DiffFileActions actions;

  /**
   * The side of the panel.
   */
  protected final DiffSide side;

  /**
   * Shows the URL.
   */
  private final JLabel urlLabel = new JLabel(" ");

  /**
   * Shows the content type.
   */
  private final JLabel typeLabel = new JLabel();

  /**
   * The URL.
   */
  private URL url;

  /**
   * <code>true</code> if the editor of this side is modified.
   */
  private boolean modified;

  /**
   * Constructor.
   * 
   * @param actions The actions on the compared files.
   * @param side The side of the panel.
   */
  public PreviewFilePanel(DiffFileActions actions, DiffSide side) {
    super(new BorderLayout());
    this.actions = actions;
    this.side = side;
    setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    add(urlLabel, BorderLayout.CENTER);
    add(typeLabel, BorderLayout.EAST);
  }

  /**
   * @return <code>true</code> for the panel that leads the preview.
   */
  protected boolean isMainPanel() {
    return false;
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
    return null;
  }

  @Override
  public void setURL(URL url) {
    this.url = url;
    updateLabel();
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
   * @see ro.dalvetec.diff.ui.SyncToggleListener#onToggle(boolean)
   */
  @Override
  public void onToggle(boolean modified) {
    this.modified = modified;
    updateLabel();
  }

  /**
   * Shows the URL, with a mark when the editor is modified.
   */
  private void updateLabel() {
    String text = url == null ? " " : url.toExternalForm();
    urlLabel.setText(modified && url != null ? "* " + text : text);
    urlLabel.setFont(urlLabel.getFont().deriveFont(isMainPanel() ? java.awt.Font.BOLD : java.awt.Font.PLAIN));
  }

  /**
   * A preview is read only: it has no save or reload actions.
   *
   * @see ro.dalvetec.diff.ui.files.FileEditorPanel#getEditorActions()
   */
  @Override
  public EditorActions getEditorActions() {
    return new EditorActions();
  }
}
