/*
 * Renders AI files by reading the whole stream into memory, taking the Base64 text between the
 * first ":image>" marker and the next "</", decoding it and reading the resulting bytes with
 * ImageIO. getImage drives this path, and getImageLayoutInformation calls it again, so each layout
 * request decodes the preview anew. Every failure reaches the caller as an IOException. Nothing is
 * cached, which is why clearCache does nothing.
 */
package ro.dalvetec.ecss.images;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.Base64Decoder;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageHandler;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageLayoutInformation;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageRenderingContext;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.ImageContentProvider;
import ro.dalvetec.ui.ImageUtil;

/**
 * Implementation for Adobe Illustrator format.  
 */
public class AiImageHandler extends ImageHandler {
  
  @Override
  public Image getImage(ImageContentProvider contentProvider, ImageRenderingContext context)
  throws IOException {
    try {
      ByteArrayOutputStream bOut = new ByteArrayOutputStream();
      FileSystemUtil.copyInputStreamToOutputStream(contentProvider.getInputStream(), bOut, true);
      byte[] preview = extractPreview(bOut.toByteArray());
      if (preview != null) {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(preview));
        if (img != null) {
          return ImageUtil.createPreview(img);
        } else {
          throw new IOException("Could not render preview image from AI file.");
        }
      } else {
        throw new IOException("No preview available in AI image.");
      }
    } catch (Exception e) {
      // IOExceptions raised above, including the two explicit ones, pass through unchanged; any
      // other exception is wrapped with the original as its cause.
      if (e instanceof IOException) {
        throw (IOException) e;
      } else {
        throw new IOException("Could not render preview image from AI file.", e);
      }
    }
  }

  /**
   * Search the <code>&lt;x:image&gt;</code> tag and obtain the image content.
   * 
   * @param contents The AI file content.
   * @return The preview image.
   * @throws IOException
   */
  public static byte[] extractPreview(byte[] contents) throws IOException {
    String contentToParse = new String(contents, "ASCII");
    // Any namespace prefix matches (for example "<x:image>"), and only the first occurrence is
    // used.
    int index = contentToParse.indexOf(":image>");
    if(index != -1) {
      index += ":image>".length();
      // The payload ends at the next closing tag, so "<x:image>QUJD</x:image>" yields "QUJD".
      int nextTag = contentToParse.indexOf("</", index);
      if (nextTag != -1) {
        String encodedPreview = contentToParse.substring(index, nextTag);
        // Only the "&#xA;" form of an encoded line break is turned back into a newline before
        // Base64 decoding.
        encodedPreview = encodedPreview.replaceAll("&#xA;", "\n");
        return Base64Decoder.decodeBuffer(encodedPreview);
      }
    }
    // Returned when either marker is missing; getImage turns this into "No preview available".
    return null;
  }

  @Override
  public boolean canHandleFileType(String fileType) {
    return "ai".equals(fileType);
  }

  @Override
  public ImageLayoutInformation getImageLayoutInformation(ImageContentProvider contentProvider, ImageRenderingContext context) throws IOException {
    Image image = getImage(contentProvider, context);

    // The size is that of the decoded preview, at origin 0,0.
    return new ImageLayoutInformation(0, 0, image.getWidth(null), image.getHeight(null));
  }

  @Override
  public void clearCache() {
    
  }

}
