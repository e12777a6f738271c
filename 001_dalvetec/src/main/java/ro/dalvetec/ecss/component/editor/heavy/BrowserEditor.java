package ro.dalvetec.ecss.component.editor.heavy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.InplaceHeavyEditor;
import ro.dalvetec.ecss.extensions.api.editor.RendererLayoutInfo;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * STAND-IN FOR THE EMBEDDED BROWSER. The web browser component that the <code>oxy_browser</code>
 * form control (and a video on a video site) shows in the Author view is not in this program;
 * this plain stand-in shows the page of the control's <code>href</code> in a Swing HTML pane (the
 * HTML 3.2 that Swing renders, no scripts), at the control's <code>width</code> and
 * <code>height</code> or the default size of the media controls.
 */
public class BrowserEditor implements InplaceHeavyEditor {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(BrowserEditor.class.getName());

  /** Shows the page, <code>null</code> before it is asked for. */
  private JEditorPane page;

  /** The scroll pane around the page, the component of the editor. */
  private JScrollPane component;

  /** The location of the page shown, <code>null</code> when none is. */
  private URL shownLocation;

  /**
   * @param context The context of the control.
   * @return The size of the control: its width and height properties, else the default size of
   *         the media controls; the baseline at its bottom.
   */
  @Override
  public RendererLayoutInfo getRenderingInfo(AuthorInplaceContext context) {
    ro.dalvetec.exml.view.graphics.Dimension size = MediaDefaults.getDefaultDimension("browser");
    int fontSize = context.getStyles() != null && context.getStyles().getFont() != null
        ? context.getStyles().getFont().getSize() : 12;
    int width = context.getPropertyEvaluator().evaluateWidthProperty(context.getArguments(), fontSize);
    int height = context.getPropertyEvaluator().evaluateHeightProperty(context.getArguments(), fontSize);
    if (width != -1) {
      size.width = width;
    }
    if (height != -1) {
      size.height = height;
    }
    return new RendererLayoutInfo(size.height, size);
  }

  /**
   * @param context The context of the control.
   * @param rectangle Where the control is shown.
   * @return The pane that shows the page of the control's <code>href</code>.
   */
  @Override
  public Object getEditorComponent(AuthorInplaceContext context, Rectangle rectangle) {
    if (page == null) {
      page = new JEditorPane();
      page.setEditable(false);
      page.setContentType("text/html");
      component = new JScrollPane(page);
    }
    URL location = null;
    Object href = context.getArguments().get("href");
    try {
      location = href instanceof String ? new URL((String) href) : null;
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
    }
    if (location == null) {
      page.setText("<html><body>Use the 'href' property to name the page: "
          + "oxy_browser(href, \"http://...\")</body></html>");
      shownLocation = null;
    } else if (!location.equals(shownLocation)) {
      try {
        page.setPage(location);
        shownLocation = location;
      } catch (IOException e) {
        logger.debug(e.getMessage(), e);
        page.setText("<html><body>Cannot show " + location + ": " + e.getMessage() + "</body></html>");
        shownLocation = null;
      }
    }
    return component;
  }

  /**
   * Forgets the page.
   */
  @Override
  public void dispose() {
    if (page != null) {
      page.setDocument(page.getEditorKit().createDefaultDocument());
    }
    shownLocation = null;
  }

  /**
   * The page shown has nothing that plays.
   */
  @Override
  public void deactivate() {
    // No media or scripts run in the pane.
  }

  /**
   * @return What the editor is.
   */
  @Override
  public String getDescription() {
    return "Presents a web page.";
  }
}
