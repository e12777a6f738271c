package ro.dalvetec.ecss.images;

import java.io.IOException;

import ro.dalvetec.i18n.I18nSupport;

/**
 * Image is to large to load it.
 */
public class ImageTooLargeException extends IOException{

    /**
     * ctor
     * 
     * @param width the image width in pixels
     * @param height the image height in pixels
     */
    public ImageTooLargeException(long width, long height) {
        // The message is the translated text followed by the size in pixels, for example "(12000 x
        // 9000)".
        super(I18nSupport.getTranslator().getString("Image_too_large_to_display") + 
        " " + "(" + width + " x " + height + ")");
    }

    

}
