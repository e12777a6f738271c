/*
 * Turns the lexical-unit chain of an @font-face src value into FontLocation entries, in source
 * order. getFontReferences walks the chain once. Each url() becomes a REMOTE entry tagged with the
 * stylesheet URL given to the constructor, and a format() right after it fills that entry's
 * format. Each local() becomes a LOCAL entry, commas are passed over, and any other unit is
 * logged. getFirstURIFontReferencesFromSrc runs the same walk and keeps only the first remote
 * address.
 */
package ro.dalvetec.ecss.css;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Helper class to parse a font-face definition src.
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.PUBLIC, methods=SkipLevel.PUBLIC)
public class FontFaceDefinitionSrcParser {
  private static final String LOCAL_FUNCTION_NAME = "local";
  private static final String FORMAT_FUNCTION_NAME = "format";
  private static final Logger LOGGER = LoggerFactory.getLogger(FontFaceDefinitionSrcParser.class.getName());
  
  /**
   * The CSS URL.
   */
  private final URL cssUrl;
  
  /**
   * @param cssUrl CSS url.
   */
  public FontFaceDefinitionSrcParser(final URL cssUrl) {
    this.cssUrl = cssUrl;
  }

  /**
   * @param head the src property LU head
   * @return the first remote font reference from src pair
   */
  public String getFirstURIFontReferencesFromSrc(LexicalUnit head){    
    // A null head yields an empty list, so the result is null, as it is when the src names only
    // local() fonts.
    final List<FontLocation> remoteRefs = getFontReferences(head);
    FontLocation firstUrl = null;
    for (FontLocation fontReference : remoteRefs) {
      if(fontReference.type == FontLocationType.REMOTE){
        firstUrl = fontReference;
        break;
      }
    }
    return firstUrl != null ? firstUrl.remoteLocation : null;
  }
  
  /**
   * @param head the src property LU head
   * @return the list of all font references from src pair.
   */
  public List<FontLocation> getFontReferences(LexicalUnit head) {
    final List<FontLocation> fontReferences  = new ArrayList<>(1);
    LexicalUnit fontReferenceLU = head;
    while (fontReferenceLU != null) {
      // On url(a.woff) format("woff"), local(Arial), the URI adds REMOTE a.woff, the format unit
      // sets its format to woff, the comma matches no branch, and local adds LOCAL Arial, giving
      // two entries.
      if(fontReferenceLU.getLexicalUnitType() == LexicalUnit.SAC_URI) {
        final FontLocation remoteFontReference = new FontLocation(FontLocationType.REMOTE, null, fontReferenceLU.getStringValue());
        remoteFontReference.cssURL = cssUrl;
        fontReferences.add(remoteFontReference);
        // Moves onto the unit after the URI to look for format(). Together with the advance at the
        // loop's end, this unit is always stepped over, whether it is format(), a comma or
        // anything else.
        fontReferenceLU = fontReferenceLU.getNextLexicalUnit();
        if(fontReferenceLU!= null && fontReferenceLU.getLexicalUnitType() == LexicalUnit.SAC_FUNCTION) {
          if(FORMAT_FUNCTION_NAME.equalsIgnoreCase(fontReferenceLU.getFunctionName())) {
            final LexicalUnit paramLu = fontReferenceLU.getParameters();
            if (paramLu != null) {
              remoteFontReference.format = paramLu.getStringValue();
            }
          }
        }
      } else if(fontReferenceLU.getLexicalUnitType() == LexicalUnit.SAC_FUNCTION) {
        // Function names match case-insensitively; a local() without parameters adds nothing, and
        // any other function name is skipped without a warning.
        if(LOCAL_FUNCTION_NAME.equalsIgnoreCase(fontReferenceLU.getFunctionName())) {
          final LexicalUnit param = fontReferenceLU.getParameters();
          if (param != null) {
            fontReferences.add(new FontLocation(FontLocationType.LOCAL, param.getStringValue(), null));
          }
        }
      }
      else if(fontReferenceLU.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA){
        LOGGER.warn("Unexpected value for the font-face src property: {} {}", fontReferenceLU.getLexicalUnitType(), fontReferenceLU);
      }
      // The URI branch may already have stepped past the last unit, so this null check keeps a
      // trailing url() from throwing.
      if(fontReferenceLU !=null) {
        fontReferenceLU = fontReferenceLU.getNextLexicalUnit();
      }
    }
    return fontReferences;
  }

  /**
   * @return The CSS URL.
   */
  public URL getCssUrl() {
    return cssUrl;
  }

  /**
   * Describes where the font is located, in a local resource on user system(see src/local) or
   * in a remote resource(see src/uri).
   */
  @API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
  @SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.PUBLIC, methods=SkipLevel.PUBLIC)
  public enum FontLocationType{
    LOCAL, REMOTE
  }
  
  /**
   * Data container for grouping context properties.
   */
  @API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
  @SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.PUBLIC, methods=SkipLevel.PUBLIC)
  public static class FontLocation{
    /**
     * remoteLocation is set only for REMOTE entries and localFontName only for LOCAL ones; cssURL
     * and format stay null unless the enclosing parser assigns them.
     */
    private final FontLocationType type;
    private URL cssURL;
    private final String localFontName;
    private final String remoteLocation;
    private String format;
    
    public FontLocationType getType() {
      return type;
    }

    public String getLocalFontName() {
      return localFontName;
    }

    public String getRemoteLocation() {
      return remoteLocation;
    }
    
    public String getFormat() {
      return format;
    }

    public URL getCssURL() {
      return cssURL;
    }

    public FontLocation(FontLocationType type, String localFontName, String remoteLocation) {
      this.type = type;
      this.localFontName = localFontName;
      this.remoteLocation = remoteLocation;
    }
    
    @Override
    public String toString() {
      String result;
      if (type == FontLocationType.LOCAL) {
        result = "(local:" + localFontName+")";
      } else {
        // Remote entries also show the stylesheet URL, which is null for entries built directly
        // through the constructor.
        result = "(remote:" + remoteLocation+", " + cssURL + " )";
      }
      return result;
    }

  }
}
