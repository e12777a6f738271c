package ro.dalvetec.ecss.component.editor.heavy;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shown in place of a media player that cannot play: the link, the media type and the error.
 */
public class ErrorComponent extends JPanel {

  /** Serial version. */
  private static final long serialVersionUID = 1L;

  /** The link of the media. */
  private final String href;

  /** The media type. */
  private final String type;

  /** The error message. */
  private String errorMessage;

  /** Shows the text. */
  private final JLabel label = new JLabel();

  /**
   * Constructor.
   *
   * @param href The link of the media.
   * @param type The media type.
   */
  public ErrorComponent(String href, String type) {
    super(new BorderLayout());
    this.href = href;
    this.type = type;
    add(label, BorderLayout.CENTER);
    updateText();
  }

  /**
   * Sets the error message.
   *
   * @param text The error message, may be <code>null</code>.
   */
  public void setErrorMessage(String text) {
    this.errorMessage = text;
    updateText();
  }

  /**
   * Shows the link, the type and the error.
   */
  private void updateText() {
    StringBuilder sb = new StringBuilder();
    sb.append(type).append(": ").append(href);
    if (errorMessage != null) {
      sb.append(" - ").append(errorMessage);
    }
    label.setText(sb.toString());
    label.setToolTipText(sb.toString());
  }
}
