package ro.dalvetec.ecss.images;

import java.awt.Image;

/**
 * An image frame is a single image part of an animation.
 */
public class ImageFrame {
    
    /**
     * The frame image.
     */
    private Image image;
    
    /**
     * The frame delay.
     */
    private int delay;
    
    /**
     * Constructor.
     * 
     * @param image The frame image.
     * @param delay The frame delay.
     */
    public ImageFrame(Image image, int delay) {
        // The delay is stored as given; no range or unit is checked here.
        this.image = image;
        this.delay = delay;
    }
    
    /**
     * @return The image.
     */
    public Image getImage() {
        return this.image;
    }
    
    /**
     * @return The frame delay.
     */
    public int getDelay() {
        return this.delay;
    }
}
