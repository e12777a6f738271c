package ro.dalvetec.ecss.images;

import java.net.URL;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageHandler;

/**
 * Key used to identify the invariant when retrieving an image from the cache
 */
public class ImageCacheKey{
  /**
   * Indicate the URL of the image. Can be null if the fragment is set.
   */
  private URL url;
  /**
   * Indicate a fragment of content with a certain type.
   */
  private String fragment;
  /**
   * The image handler to be used.
   */
  private ImageHandler imageHandler;
  
  /**
   * Indicates the font size this map is used for.
   */
  private Font font;
  
  /**
   * Symbolic name of the image to use.
   */
  private String name;
  
  /**
   * Indicate if the handler for the key before being matched have been found.
   */
  private boolean cacheable = false;
  /**
   * Dimensions of the image.
   */
  private ImposedDimensions dimensions = ImposedDimensions.DEFAULT;
  
  /**
   * Creates a image loader key base on what data is available.
   * 
   * @param url The image to identify the key.
   * @param font The image rendering font.
   */
  public ImageCacheKey (URL url, Font font){
    this.url = url;
    this.font = font;
    // A URL key is cacheable only when a handler is registered for its lower-case extension at
    // construction time.
    String ext = ImageLoader2.getLowerCaseExtension(url);
    if (ImageHandlerDispatcher.getInstance().getImageHandlerFor(ext) != null){
      cacheable = true;
    }
  }
  
  /**
   * Creates an image loader for a XML fragment.
   * 
   * @param fragment The given fragment.
   * @param name The symbolic name for the handler to load the image with.
   * @param imgHandler   The image handler that will actually load the image.
   * @param font the font used to render the image (if the fragment contains
   * relative size of the image).
   */
  public ImageCacheKey(String fragment, String name, ImageHandler imgHandler, URL baseURL, Font font){
    this.fragment = fragment;
    this.name = name;
    this.imageHandler = imgHandler;
    this.url = baseURL;
    this.font = font;
    // Fragment keys are always cacheable, so the font always takes part in their equality.
    cacheable = true;
  }

  /**
   * Get the URL of the image.
   * @return The URL pointing to the image (can be null for fragments).
   */
  public URL getUrl(){
    return url;
  }
  
  /**
   * Specify if the key is a fragment or a URL.
   * @return true if the key is for a fragment.
   */
  public boolean isFragment(){
    return fragment != null;
  }
  
  /**
   * Get the fragment.
   * @return The fragment represented by this key (when {@link #isFragment()} returns true). 
   */
  public String getFragment(){
    return fragment;
  }
  
  /**
   * Get the image handler.
   * @return The image handler.
   */
  public ImageHandler getImageHandler(){
    return imageHandler;
  }
  
  @Override
  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append(getClass().getName());
    result.append(" ");
    if (url != null){
      result.append("url= ");
      result.append(URLUtil.filterPasswords(String.valueOf(url)));
    } else {
      result.append("fragment= ");
      result.append(fragment);
      result.append(" imageHandler= ");
      result.append(imageHandler);
    }
    return result.toString();
  }
  
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    
    if (obj instanceof ImageCacheKey){
      ImageCacheKey key = (ImageCacheKey) obj;
      Font fnt = this.font;
      Font fk = key.font;
      // The font counts only for cacheable keys. Two non-cacheable keys for the same URL are equal
      // whatever their fonts.
      if (!cacheable){
        fnt = null;
      }
      if (!key.cacheable){
        fk = null;
      }
      result = 
        Equaler.verifyEquals(fnt, fk) &&
        Equaler.verifyEquals(url, key.url) &&
        Equaler.verifyEquals(name, key.name) &&
        Equaler.verifyEquals(fragment, key.fragment) &&
        imageHandler == key.imageHandler &&
        Equaler.verifyEquals(dimensions, key.dimensions);
    }
    
    return result;
  }
  
  @Override
  public int hashCode() {
    // The hash uses the URL string, which avoids the host lookup URL.hashCode may do, or the
    // fragment, plus the dimensions. Font, name and handler only narrow equality, so equal keys
    // still hash alike.
    int result = 0;
    if (url != null && !isFragment()){
      result += url.toString().hashCode();
    } else {
      result += fragment.hashCode();
    }
    
    return result + dimensions.hashCode();
  }

  /**
   * Get the font key that associates the image loader with.
   * 
   * @return The font.
   */
  public Font getFont(){
    return font;
  }
  
  /**
   * Get the symbolic name of the image.
   * @return The name. 
   */
  public String getName(){
    return name;
  }
  
  /**
   * Determines if the image loader for the key is cacheable.
   * @return true if it's cacheable. 
   */
  public boolean isCacheable(){
    return cacheable;
  }

  /**
   * Set the dimensions for the image key.
   * @param dimensions The dimensions to set.
   */
  public void setDimensions(ImposedDimensions dimensions){
	  // A null argument resets the dimensions to DEFAULT, so the field is never null, as equals
	  // and hashCode require. The dimensions must be set before the key goes into a map because
	  // they change the hash.
	  if(dimensions == null){
		  this.dimensions = ImposedDimensions.DEFAULT;
	  } else {
		  this.dimensions = dimensions;
	  }
  }
  
  /**
   * Get the dimensions of the image key.
   * @return The set dimensions.
   */
  public ImposedDimensions getDimensions(){
	  return dimensions;
  }

}
