package ro.dalvetec.exml.options;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A schema location typed in or chosen from the disk, as a path or a URL.
 */
public class SchemaPathPanel extends JPanel {

  /** The location. */
  private final JTextField pathField = new JTextField(30);
  /** Chooses a schema file. */
  private final JButton browseButton = new JButton("...");

  /**
   * Builds an empty panel.
   */
  public SchemaPathPanel() {
    super(new BorderLayout(3, 0));
    add(pathField, BorderLayout.CENTER);
    add(browseButton, BorderLayout.EAST);
    browseButton.addActionListener(e -> browse());
  }

  /**
   * Lets the user choose a schema file.
   */
  protected void browse() {
    JFileChooser chooser = new JFileChooser();
    String current = getPath();
    if (!current.isEmpty()) {
      File file = new File(current);
      chooser.setCurrentDirectory(file.isDirectory() ? file : file.getParentFile());
    }
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      setPath(chooser.getSelectedFile().toURI().toString());
    }
  }

  /**
   * @param path The location to show, null for none.
   */
  public void setPath(String path) {
    pathField.setText(path != null ? path : "");
  }

  /**
   * @return The location, trimmed; empty when none is given.
   */
  public String getPath() {
    return pathField.getText().trim();
  }

  /**
   * @param enabled <code>true</code> to let the user change the location.
   */
  public void setPathEnabled(boolean enabled) {
    pathField.setEnabled(enabled);
    browseButton.setEnabled(enabled);
  }
}
