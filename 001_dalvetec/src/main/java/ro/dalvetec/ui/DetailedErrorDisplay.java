package ro.dalvetec.ui;

import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the details of an error in a dialog.
 */
public class DetailedErrorDisplay {

  /** The instance. */
  private static final DetailedErrorDisplay INSTANCE = new DetailedErrorDisplay();

  /**
   * Private constructor, use {@link #getInstance()}.
   */
  private DetailedErrorDisplay() {
  }

  /**
   * @return The instance.
   */
  public static DetailedErrorDisplay getInstance() {
    return INSTANCE;
  }

  /**
   * The text shown for a location: the message, the details and the URL, one a line.
   *
   * @param location The location.
   * @return The text.
   */
  public static String getDetailsText(ElementLocation location) {
    StringBuilder sb = new StringBuilder();
    if (location.getLocationText() != null) {
      sb.append(location.getLocationText());
    }
    if (location.getDetails() != null) {
      sb.append(sb.length() > 0 ? "\n" : "").append(location.getDetails());
    }
    if (location.getUrl() != null) {
      sb.append(sb.length() > 0 ? "\n" : "").append(location.getUrl());
    }
    return sb.toString();
  }

  /**
   * Shows the details of the location in a modal dialog.
   *
   * @param location The location.
   */
  public void showDetails(final ElementLocation location) {
    ClipboardUtil.invokeSynchronously(() -> {
      JTextArea area = new JTextArea(getDetailsText(location));
      area.setEditable(false);
      area.setLineWrap(true);
      area.setWrapStyleWord(true);
      JScrollPane scroll = new JScrollPane(area);
      scroll.setPreferredSize(new Dimension(500, 300));
      JOptionPane.showMessageDialog(null, scroll, "Details", JOptionPane.ERROR_MESSAGE);
    });
  }
}
