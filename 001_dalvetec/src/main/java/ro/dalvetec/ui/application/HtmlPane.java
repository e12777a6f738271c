package ro.dalvetec.ui.application;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel showing an {@link HtmlEditorPane}.
 */
public class HtmlPane extends JPanel {

  /** The editor pane. */
  private final HtmlEditorPane editorPane;

  /**
   * Constructor.
   *
   * @param contentType The content type.
   * @param text        The text.
   * @param followLinks <code>true</code> to open the activated links.
   */
  public HtmlPane(String contentType, String text, boolean followLinks) {
    super(new BorderLayout());
    editorPane = new HtmlEditorPane(contentType, text, followLinks);
    add(editorPane, BorderLayout.CENTER);
  }

  /**
   * @param text The text to show.
   */
  public void setText(String text) {
    editorPane.setText(text);
    editorPane.setCaretPosition(0);
  }

  /**
   * @return The text shown.
   */
  public String getText() {
    return editorPane.getText();
  }

  /**
   * @param editable <code>true</code> to let the text be edited.
   */
  public void setEditable(boolean editable) {
    editorPane.setEditable(editable);
  }

  /**
   * @return The editor pane.
   */
  public HtmlEditorPane getEditorPane() {
    return editorPane;
  }
}
