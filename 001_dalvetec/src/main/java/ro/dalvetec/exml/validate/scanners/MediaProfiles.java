package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.exml.options.MediaProfileOption;

/**
 * String constants for the media profiles.
 * This interface should contain only constants.
 */
public interface MediaProfiles {
  /**
   * Info level.
   */
  int LEVEL_INFO = 0;
  /**
   * Warning level.
   */
  int LEVEL_WARNING = 1;
  /**
   * Error level.
   */
  int LEVEL_ERROR = 2;
  /**
   * Level not set.
   */
  int LEVEL_UNSET = -1;
  /**
   * The CSS1 media profile file name token.
   */
  String CSS1_MEDIA = "css1";
  /**
   * The CSS2 media profile file name token.
   */
  String CSS2_MEDIA = "css2";
  /**
   * The CSS21 media profile file name token.
   */
  String CSS21_MEDIA = "css21";
  /**
   * The CSS3 media profile file name token.
   */
  String CSS3_MEDIA = "css3";
  /**
   * The CSS3 + SVG media profile file name token.
   */
  String CSS3_SVG_MEDIA = "css3svg";
  /**
   * The CSS3 Oxygen media profile file name token.
   */
  String CSS3_OXYGEN_MEDIA = "css3-oxygen";
  /**
   * The SVG Full media profile file name token.
   */
  String SVG_MEDIA = "svg";
  /**
   * The SVG Basic media profile file name token.
   */
  String SVG_BASIC_MEDIA = "svgbasic";
  /**
   * The SVG Tiny media profile file name token.
   */
  String SVG_TINY_MEDIA = "svgtiny";
  /**
   * The Mobile profile file name token.
   */
  String MOBILE_MEDIA = "mobile";
  /**
   * The TV profile file name token.
   */
  String TV_MEDIA = "tv";
  /**
   * The ATSC-TV (Advanced Television Systems Committee) profile file name token.
   */
  String ATSC_TV_MEDIA = "atsc-tv";
  
  /**
   * An array containing all the supported media profiles.
   */
  MediaProfileOption[] MEDIA_PROFILES = new MediaProfileOption[] {
      MediaProfileOption.forName(CSS3_OXYGEN_MEDIA),
      MediaProfileOption.forName(CSS1_MEDIA),
      MediaProfileOption.forName(CSS2_MEDIA),
      MediaProfileOption.forName(CSS21_MEDIA),
      MediaProfileOption.forName(CSS3_MEDIA),
      MediaProfileOption.forName(CSS3_SVG_MEDIA),
      MediaProfileOption.forName(SVG_MEDIA),
      MediaProfileOption.forName(SVG_BASIC_MEDIA),
      MediaProfileOption.forName(SVG_TINY_MEDIA),
      MediaProfileOption.forName(MOBILE_MEDIA),
      MediaProfileOption.forName(TV_MEDIA),
      MediaProfileOption.forName(ATSC_TV_MEDIA),
  };
  
  
  /**
   * The name of the "all" media type.
   */
  String MEDIA_ALL = "all";
  /**
   * The full name for the printing media profile.
   */
  String MEDIA_PRINT = "print";
  /**
   * The oXygen media type.
   */
  String MEDIA_OXYGEN = "oxygen";
  /**
   * The oXygen chemistry media type.
   */
  String MEDIA_OXYGEN_CHEMISTRY = "oxygen-chemistry";
  /**
   * The full name for the screen media profile.
   */
  String MEDIA_SCREEN = "screen";
  /**
   * The full name for the oXygen high contrast black theme media profile.
   */
  String MEDIA_HIGH_CONTRAST_BLACK = "oxygen-high-contrast-black";
  /**
   * The full name for the oXygen high contrast white theme media profile.
   */
  String MEDIA_HIGH_CONTRAST_WHITE = "oxygen-high-contrast-white";
  /**
   * The full name for the oXygen dark theme media profile.
   */
  String MEDIA_DARK_THEME = "oxygen-dark-theme";
  
  /**
   * An array containing all the supported media.
   */
  public String[] ALL_MEDIA_TYPES = new String[] {
      MEDIA_ALL,
      MEDIA_OXYGEN,
      "aural",
      "braille",
      "embossed",
      "handheld",
      MEDIA_PRINT,
      "projection",
      MEDIA_SCREEN,
      "tty",
      "tv",
      "presentation",
      MEDIA_HIGH_CONTRAST_BLACK,
      MEDIA_HIGH_CONTRAST_WHITE,
      MEDIA_DARK_THEME
  };
}
