package ro.dalvetec.exml.workspace.api.images.handlers;

import java.io.InputStream;

/**
 * An image handler that also recognises its format from the content, for images whose file
 * extension names no handler.
 */
public abstract class BinaryImageHandler extends ImageHandler {
  /**
   * Can handle.
   * @param contentAsInput The content as input.
   * @return The can handle.
   */
  public abstract boolean canHandle(InputStream contentAsInput);
}
