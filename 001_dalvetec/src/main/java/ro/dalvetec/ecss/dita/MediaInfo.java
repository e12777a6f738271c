package ro.dalvetec.ecss.dita;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Media info is used in order to get the media properties.
 *
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class MediaInfo extends ElementSizeInfo {

	/**
	 * The name of the attribute: href
	 */
	public static final String HREF = "href";
	/**
	 * The name of the attribute: keyref.
	 */
	public static final String KEYREF = "keyref";
	/**
	 * The name of the attribute: mediaType.
	 */
	public static final String MEDIA_TYPE = "mediaType";
	/**
	 * Video media type.
	 */
	public static final String VIDEO_MEDIA_TYPE = "video";
	/**
	 * Audio media type.
	 */
	public static final String AUDIO_MEDIA_TYPE = "audio";
	/**
	 * Iframe media type.
	 */
	public static final String IFRAME_MEDIA_TYPE = "iframe";
	/**
	 * The name of the attribute: allowFullscreen.
	 */
	public static final String ALLOW_FULLSCREEN = "allowfullscreen";
	
  /**
   * Message translator
   */
  protected final static Translator messages = I18nSupport.getTranslator();
  /**
   * Supported values by default for "media type".
   */
  public static final String[] MEDIA_VALUES = {
   AUDIO_MEDIA_TYPE,
   VIDEO_MEDIA_TYPE,
   IFRAME_MEDIA_TYPE
  };
  /**
   * Descriptions for supported values for "media type".
   */
  public static final String[] MEDIA_TYPE_DESC = {
    "(mp3, wav, pcm, m4a, aif, aiff)",
    "(mp4, flv, m4v, avi)",
    "(" + messages.getString("Output_class_description_iframe") + ")"
  };
	
	/**
	 * Constructor
	 * 
	 * @param name the name
	 * @param value the value
	 */
	public MediaInfo(
			String name,
			String value) {
		// The pair is stored unconditionally, even null or empty.
		super(name, value);
	}
	
	/**
	 * Constructor.
	 * @param href The href.
	 * @param keyref The keyref.
	 * @param width The width.
	 * @param widthUnit The width unit.
	 * @param height The height.
	 * @param heightUnit The height unit.
	 * @param mediaType The media type.
	 * @param allowFullscreen Allow fullscreen.
	 */
	public MediaInfo(
			String href,
			String keyref,
			String width,
			String widthUnit,
			String height,
			String heightUnit,
			String mediaType,
			boolean allowFullscreen) {
		// Size entries go in first, so map iteration lists width and height before href, keyref
		// and mediaType.
		super(width, widthUnit, height, heightUnit);
		if (href != null && href.length() > 0) {
			getProperties().put(HREF, href);
		}
		if (keyref != null && keyref.length() > 0) {
			getProperties().put(KEYREF, keyref);
		}
		if (mediaType != null && mediaType.length() > 0) {
			// mediaType is not checked against MEDIA_VALUES; any non-empty value is kept.
			getProperties().put(MEDIA_TYPE, mediaType);
		}
		if (allowFullscreen) {
			// Stored with its own name as value, e.g. allowfullscreen="allowfullscreen", and left
			// out entirely when false.
			getProperties().put(ALLOW_FULLSCREEN, ALLOW_FULLSCREEN);
		}
	}
	
}
