package ro.dalvetec.exml.workspace.api.images.handlers.providers;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gives an XML image embedded in a document (a MathML or SVG fragment) to the handler that draws
 * or edits it: its serialized content, its DOCTYPE and the location of its document.
 */
public class EmbeddedImageContentProvider {
  /** A DOCTYPE declaration, with an internal subset if any. */
  private static final Pattern DOCTYPE = Pattern.compile("<!DOCTYPE\\s[^\\[>]*(\\[[^\\]]*\\])?\\s*>");

  /** The location of the document the image is embedded in, <code>null</code> if unknown. */
  private final URL documentUrl;

  /** The image, serialized as XML. */
  private final String imageSerializedContent;

  /**
   * Constructor.
   *
   * @param documentUrl The location of the document the image is embedded in.
   * @param imageSerializedContent The image, serialized as XML.
   * @param imageName Not used: the symbolic name the image was looked up by.
   */
  public EmbeddedImageContentProvider(URL documentUrl, String imageSerializedContent, String imageName) {
    this.documentUrl = documentUrl;
    this.imageSerializedContent = imageSerializedContent;
  }

  /**
   * @return The image, serialized as XML.
   */
  public String getImageSerializedContent() {
    return imageSerializedContent;
  }

  /**
   * @return The DOCTYPE declaration that the serialized image starts with, <code>null</code> when
   *         it has none.
   */
  public String getDoctype() {
    if (imageSerializedContent == null) {
      return null;
    }
    Matcher matcher = DOCTYPE.matcher(imageSerializedContent);
    return matcher.find() ? matcher.group() : null;
  }

  /**
   * @return The location of the document the image is embedded in, <code>null</code> if unknown.
   */
  public String getUrl() {
    return documentUrl != null ? documentUrl.toExternalForm() : null;
  }
}
