/*
 * Gallery item backed by a single URL, whose name, description, key and filter matching all come
 * from that URL's file name. Items sort first by parent directory and then by file name, and the
 * media type from the base class decides which column codes fitsWidth accepts.
 */
package ro.dalvetec.ecss.images.gallery.view;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.TextUtil;
import ro.dalvetec.ecss.images.gallery.GalleryItem;
import ro.dalvetec.ecss.images.gallery.ItemSourceType;
import ro.dalvetec.find.SearchMatcher;
import ro.dalvetec.io.FileNameComparator;

/**
 * Represents a url image in the gallery.
 */
public class UrlImage extends GalleryItem {
  
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(UrlImage.class.getName());
	
	/**
	 * Url to the image.
	 */
	private final URL url;
	
	/**
	 * Create a image with the url.
	 * 
	 * @param url The url
	 */
	public UrlImage(URL url) {
		super();
        this.url = url;
	}

	/**
   * @see ro.dalvetec.ecss.images.gallery.GalleryItem#compareTo(ro.dalvetec.ecss.images.gallery.GalleryItem)
   */
  @Override
  public int compareTo(GalleryItem other) {
    // When both URLs are non-null, items in different parent directories are ordered by parent
    // text ignoring case, with a case-sensitive tie-break so that file:/A and file:/a still
    // differ; items in the same directory are ordered by file name.
    try {
      if (getUrl() != null && other.getUrl() != null) {
        URL parentUrl = getParentDirectory(getUrl());
        URL otherParentUrl = getParentDirectory(other.getUrl());
        if (!Equaler.verifyEquals(parentUrl, otherParentUrl)) {
          int result = parentUrl.toExternalForm().compareToIgnoreCase(otherParentUrl.toExternalForm());
          if (result == 0) {
            result = parentUrl.toExternalForm().compareTo(otherParentUrl.toExternalForm());
          }
          
          return result;
        } 
        
        String name1 = URLUtil.extractFileName(getUrl());
        String name2 = URLUtil.extractFileName(other.getUrl());
        if (name1 != null && name2 != null) {
          return FileNameComparator.compareNames(name1, name2, 2);
        }
      }
    } catch (MalformedURLException e) {
      // If a parent URL cannot be built, the error is logged and the plain string comparison below
      // decides the order.
      logger.warn(e.getMessage(), e);
    }
    // This is the fallback when a URL or file name is null; String.valueOf turns a null URL into
    // the text null, so it still compares.
    return String.valueOf(getUrl()).compareTo(String.valueOf(other.getUrl()));
  }
  
  /**
   * Obtain a parent directory from a URL.
   * @param location URL
   * @return parent
   * @throws MalformedURLException when the parent URL cannot be built
   */
  private URL getParentDirectory(URL location) throws MalformedURLException {
    // The test reads this item's own URL, not location. When it passes, the parent is the text
    // before the last slash, so file:/a/b/c.png gives file:/a/b, and text without a slash comes
    // back unchanged.
    if ("file".equals(url.getProtocol())
        && url.getRef() == null 
        && url.getQuery() == null) {
      
      // Use only java String operations.
      String s1 = location.toString();
      int lastIndexOf = s1.lastIndexOf("/");
      if (lastIndexOf != -1) {
        String parent = s1.substring(0, lastIndexOf);
        return new URL(parent);
      }
      return location;
    }
    return URLUtil.getParentURL(location);
  }

  /**
	 * Obtain url of the image.
	 * 
	 * @return The url.
	 */
	@Override
	public URL getUrl() {
		return url;
	}
	
	@Override
	public String getDescription() { 
		return URLUtil.getDescription(getUrl());
	}
	
	@Override
	public String getKey() {
		StringBuilder builder = new StringBuilder();
		// The key is built from the name alone, so URLs that share a decoded file name without
		// extension share a key.
		builder.append("Error loading image: \"" + getName() + "\".");
		return builder.toString();
	}

	@Override
	public String getName() {
	  // The file name is percent-decoded, then its extension is removed.
	  return URLUtil.removeExtension(
	      URLUtil.decodeURIComponent(URLUtil.extractFileName(url)));
	}
	
	@Override
	public boolean matchesFilter(Set<String> filterText) {
	  // A null or empty filter matches every item; otherwise the whitespace-collapsed, lower-cased
	  // name is tested.
	  if (filterText != null && !filterText.isEmpty()) {
      String name = TextUtil.normalizeAndCollapseWhitespace(getName()).toLowerCase();
      return SearchMatcher.matches(filterText, Arrays.asList(name)) ? true : false;
	  }
	  
    return true;
  }

	@Override
	public boolean fitsWidth(int colums) {
		// 9 accepts every item; 5, 6 and 7 accept images, audio and video; 8 accepts the rest.
		if (colums == 9) {
			return true;
		}
		
		MediaType2 mediaType = getMediaType();
		boolean image = MediaType2.IMAGE_FILE == mediaType;
		boolean audio = MediaType2.AUDIO_FILE == mediaType;
		boolean video = MediaType2.VIDEO_FILE == mediaType;
		
		if (colums == 5 && image) {
			return true;
		} else if (colums == 6 && audio) {
			return true;
		} else if (colums == 7 && video) {
			return true;
		} else if (colums == 8 && !(image || audio || video)) {
			return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return getDescription();
	}
	
	@Override
	public ItemSourceType getSourceType() {
		return ItemSourceType.TYPE_URL;
	}
	
	@Override
	public Object getTransferData() {
		return getUrl();
	}
}
