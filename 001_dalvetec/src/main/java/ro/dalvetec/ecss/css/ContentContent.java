package ro.dalvetec.ecss.css;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.css.functions.ContentSourceEnum;

/**
* Defines a static content whose value is taken from a content source.
*/
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class ContentContent implements StaticContent {
  /** content source base */
  private final ContentSourceEnum contentSource;

  /**
  * Creates a content object for the given source.
  * @param cs The content source.
  */
  public ContentContent( ContentSourceEnum cs) {
      contentSource = cs;
  }

  // implement the StaticContent
  @Override
  public int getType() {
      // Type 9 has no branch in the inspector serializer, so this content prints as nothing there.
      return 9;
  }
  
  public ContentSourceEnum getSource() {
      return contentSource;
  }

  @Override
  public int hashCode() {
      int h = 0;
      // A null source hashes to 0. The hash otherwise follows the enum's own hashCode, which
      // matches equality on the source alone.
      if (contentSource != null)      h += contentSource.hashCode(); 
      return h;
  }

  @Override
  public boolean equals(final Object obj) {
      if (obj instanceof ContentContent) {
        final ContentContent otherObj = (ContentContent) obj;

        // Only the content source takes part in equality.
        return Equaler.verifyEquals(contentSource,  otherObj.contentSource);
      }
      return false;
  }
}
