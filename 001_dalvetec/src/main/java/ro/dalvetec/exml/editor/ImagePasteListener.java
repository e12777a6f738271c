package ro.dalvetec.exml.editor;

import java.awt.Image;

/**
 * Listener for pasted images.
 */
public interface ImagePasteListener {
  
  /**
   * Image was pasted.
   * 
   * @param image The pasted image.
   */
  public void imagePasted(Image image);

}
