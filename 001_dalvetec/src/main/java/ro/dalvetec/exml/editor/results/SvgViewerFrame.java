package ro.dalvetec.exml.editor.results;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.JSVGScrollPane;
import org.w3c.dom.svg.SVGDocument;

/**
 * The SVG viewer of the Tools menu: one shared window that shows the image of an SVG document,
 * read by {@link SvgDocumentLoader} and drawn by an SVG canvas.
 */
public class SvgViewerFrame extends JFrame {

  /**
   * The title of the window.
   */
  private static final String TITLE = "SVG Viewer";

  /**
   * The shared window.
   */
  private static SvgViewerFrame instance;

  /**
   * Draws the image.
   */
  private final JSVGCanvas canvas = new JSVGCanvas();

  /**
   * Constructor.
   */
  private SvgViewerFrame() {
    super(TITLE);
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    getContentPane().add(new JSVGScrollPane(canvas), BorderLayout.CENTER);
    setSize(600, 500);
    setLocationRelativeTo(null);
  }

  /**
   * @return The shared window, made on first use.
   */
  public static synchronized SvgViewerFrame getInstance() {
    if (instance == null) {
      instance = new SvgViewerFrame();
    }
    return instance;
  }

  /**
   * Shows the image of an SVG document; the window title names it.
   *
   * @param url The location of the document.
   * @throws IOException When the document cannot be read or is no SVG.
   */
  public void open(URL url) throws IOException {
    SVGDocument document = SvgDocumentLoader.loadSvg(url.toExternalForm(), null);
    canvas.setSVGDocument(document);
    setTitle(TITLE + " - " + url.toExternalForm());
  }
}
