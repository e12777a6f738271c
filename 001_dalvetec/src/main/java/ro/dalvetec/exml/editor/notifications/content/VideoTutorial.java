package ro.dalvetec.exml.editor.notifications.content;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.notifications.util.NotificationResources;

/**
 * Video tutorial.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(
		classes = SkipLevel.PRIVATE, 
		fields = SkipLevel.PRIVATE, 
		methods = SkipLevel.PRIVATE)
public class VideoTutorial implements HasImageUrl {
	
	/**
	 * Images folder.
	 */
	private static final File VIDEOS_IMG_FOLDER = 
			new File(NotificationResources.IMAGES_FOLDER, "videos");
	/**
	 * Comparator used to sort videos by version, descending order.
	 */
	public static final Comparator<VideoTutorial> VIDEO_TUTORIALS_SORTER_BY_VERSION_DESCENDING =
			new Comparator<VideoTutorial>() {
				/**
				 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
				 */
				@Override
				public int compare(VideoTutorial video1, VideoTutorial video2) {
					// Videos whose version cannot be parsed are ordered last. Otherwise a higher
					// version comes first, e.g. "22" before
					// "21.1". Versions are compared as floats, so "21.10" and "21.1" are equal.
					Float version1 = parseVersion(video1);
					Float version2 = parseVersion(video2);
					int result;
					if (version1 == null || version2 == null) {
						result = version1 == null ? (version2 == null ? 0 : 1) : -1;
					} else {
						result = Float.compare(version2, version1);
					}
					return result;
				}
				
				/**
				 * @param video The video.
				 * @return The float version, or null when it cannot be parsed.
				 */
				private Float parseVersion(VideoTutorial video) {
					try {
						// Float version.
						return NumberParserUtil.valueOfFloat(video.getVersion());
					} catch (ro.dalvetec.basic.util.NumberFormatException e) {
						// Cannot parse.
						return null;
					}
				}
			};
	
	/**
	 * Video name.
	 */
	@XmlElement(name = "name", namespace = "http://www.w3.org/1999/xhtml")
	private String videoName;
	
	/**
	 * Video URL.
	 */
	@XmlElement(name = "url", namespace = "http://www.w3.org/1999/xhtml")
	private String videoURL;
	
	/**
	 * Video available for these products.
	 */
	@XmlAttribute(name = "products")
	private String[] availableProducts;
	
	/**
	 * Video applies to the version specified by this param.
	 */
	@XmlAttribute(name = "version")
	private String version;

	/**
	 * Video image URL.
	 */
	@XmlAttribute(name = "img")
	private String videoImageURL;
	
	/**
	 * Video description.
	 */
	@XmlElement(name = "description", namespace = "http://www.w3.org/1999/xhtml")
	private String videoDescription;

	/**
	 * Local copy of the video tutorial image. Will be null if it is not downloaded locally.
	 */
	private URL videoLocalImageURL;
	
	/**
	 * Constructor.
	 */
	VideoTutorial() {
		// does nothing
	}
	
	/**
	 * Constructor.
	 * 
	 * @param videoName Video name.
	 */
	public VideoTutorial(String videoName) {
		this.videoName = videoName;
	}
	
	/**
	 * @return Video name.
	 */
	public String getVideoName() {
		//Normalize white spaces.
		return videoName.replaceAll("\\s+", " ").trim();
	}

	/**
	 * @return Video URL.
	 */
	public String getVideoURL() {
		return videoURL;
	}

	/**
	 * @return The version this video applies to.
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * @return Gets the list of products for which this video applies.
	 *         Empty if no products are defined.
	 */
	public List<Product> getAvailableProducts(){
		// A new list is built on every call. An absent attribute gives an empty list, and unknown
		// ids add null elements.
		List<Product> products = new ArrayList<>();
		if(availableProducts != null) {
			for (String productStr : availableProducts) {
				products.add(Product.getProduct(productStr));
			}
		}
		return products;
	}
	
	/**
	 * @return Video description.
	 */
	public String getVideoDescription() {
		return videoDescription;
	}

	@Override
	public String getImageURLAsString() {
		return videoImageURL;
	}
	
	/**
	 * @return The URL of a local image associated with this Video tutorial.
	 */
	public URL getLocalVideoImageURL() {
		// Only the videos image folder is checked. A found URL is cached, while a missing file is
		// looked up again on the next call.
		if (videoLocalImageURL == null && videoImageURL != null) {
			//Extract the image file name from its URL.
			String fileName = URLUtil.extractFileName(videoImageURL);
			try {
				File localFile = new File(VIDEOS_IMG_FOLDER, fileName);
				if (localFile.exists()) {
					videoLocalImageURL = URLUtil.correct(localFile);
				}
			} catch (MalformedURLException e) {
				// Do nothing.
			}
		}
		return videoLocalImageURL;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		// The name is printed raw, without the whitespace normalization of getVideoName.
		result.append("Video name: ").append(videoName);
		result.append("\n url: ").append(videoURL);
		result.append("\n version: ").append(version);
		if(availableProducts != null) {
			result.append("\n products: ").append(Arrays.asList(availableProducts));
		}
		result.append("\n img url: ").append(videoImageURL);

		return result.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && this.getClass() == obj.getClass()) {
			VideoTutorial other = (VideoTutorial) obj;
			// Equality uses only the name and URL. Version, products, image and description are
			// ignored.
			return this.getVideoName().equals(other.getVideoName()) && this.videoURL.equals(other.getVideoURL());
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal videos share a hash code.
		return this.getVideoName().hashCode() + this.videoURL.hashCode();
	}
}
