package ro.dalvetec.exml.editor.outline.content;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Shows the image read from a stream, scrolled when it is larger than the panel (one side of the
 * image comparison).
 */
@SuppressWarnings("serial")
public class ContentPanel extends JPanel {

  /**
   * Shows the image.
   */
  private final JLabel imageLabel = new JLabel();

  /**
   * Constructor.
   */
  public ContentPanel() {
    super(new BorderLayout());
    imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    imageLabel.setVerticalAlignment(SwingConstants.CENTER);
    add(new JScrollPane(imageLabel), BorderLayout.CENTER);
  }

  /**
   * Reads an image and shows it.
   *
   * @param is The content of the image.
   * @param close <code>true</code> to close the stream after reading it.
   * @throws IOException When the content cannot be read or is no image.
   */
  public void load(InputStream is, boolean close) throws IOException {
    try {
      BufferedImage image = ImageIO.read(is);
      if (image == null) {
        throw new IOException("Unsupported image format");
      }
      imageLabel.setIcon(new ImageIcon(image));
      revalidate();
      repaint();
    } finally {
      if (close) {
        is.close();
      }
    }
  }

  /**
   * Shows nothing.
   */
  public void clear() {
    imageLabel.setIcon(null);
    revalidate();
    repaint();
  }
}
