package ro.dalvetec.exml.view;

import java.util.List;

import ro.dalvetec.exml.view.graphics.Font;

/**
 * Gives a document view its default font and loads the fonts its styles declare.
 */
public interface DefaultFontProvider {

  /**
   * Loads the fonts that the styles of a document declare.
   *
   * @param fontLoadInfos The fonts to load.
   * @return A message about the fonts that could not be loaded, <code>null</code> when all loaded.
   */
  String registerAdditionalFonts(List<FontLoadInfo> fontLoadInfos);

  /**
   * @return The default font of the view.
   */
  Font getHostFont();

  /**
   * @param fontID The name a document gave to a font it loaded.
   * @return The name of the font as the system knows it.
   */
  String getAdditionalRegisteredNativeFontName(String fontID);
}
