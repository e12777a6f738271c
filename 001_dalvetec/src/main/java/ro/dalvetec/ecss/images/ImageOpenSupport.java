package ro.dalvetec.ecss.images;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.StaticContent;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.css.URIContent;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.layout.ViewPosition;
import ro.dalvetec.exml.SystemApplicationLauncher;
import ro.dalvetec.i18n.Translator;

/**
 * Opens the image an element of the Author view shows (the URL of its generated content or of its
 * background image) in the application the system opens images with.
 */
public class ImageOpenSupport {
  /**
   * No instances.
   */
  private ImageOpenSupport() {
  }

  /**
   * @param component The component of the view.
   * @param position A position of the view.
   * @param tableCell <code>true</code> when the position is in a table cell (the cell's image).
   * @return <code>true</code> if the element at the position shows an image.
   */
  public static boolean canOpenImage(AuthorComponent4 component, ViewPosition position, boolean tableCell) {
    return getImageURL(component, position) != null;
  }

  /**
   * Opens the image the element at a position shows.
   *
   * @param component The component of the view.
   * @param position A position of the view.
   * @param tableCell <code>true</code> when the position is in a table cell.
   * @param translator Gives the messages shown.
   */
  public static void openImage(AuthorComponent4 component, ViewPosition position, boolean tableCell,
      Translator translator) {
    URL image = getImageURL(component, position);
    if (image != null) {
      SystemApplicationLauncher.open(image.toExternalForm(), true);
    }
  }

  /**
   * @return The URL of the image the element at a position shows, <code>null</code> when it shows
   *         none.
   */
  private static URL getImageURL(AuthorComponent4 component, ViewPosition position) {
    if (component == null || position == null) {
      return null;
    }
    CssStyleTree styles = component.getStyleSheet();
    ContainerNode node = component.getController().getNodeAt(position.getOffset());
    Styles nodeStyles = styles != null && node != null ? styles.getStyles(node) : null;
    if (nodeStyles == null) {
      return null;
    }
    URIContent uri = nodeStyles.getBackgroundImage();
    for (StaticContent content : nodeStyles.getMixedContent()) {
      if (uri == null && content instanceof URIContent) {
        uri = (URIContent) content;
      }
    }
    if (uri == null || uri.getHref() == null) {
      return null;
    }
    try {
      return uri.getBase() != null ? new URL(new URL(uri.getBase()), uri.getHref()) : new URL(uri.getHref());
    } catch (MalformedURLException e) {
      return null;
    }
  }
}
