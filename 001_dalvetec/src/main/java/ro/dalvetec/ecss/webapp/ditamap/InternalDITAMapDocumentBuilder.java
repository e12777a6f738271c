/*
 * Internal entry point that hands out a DITAMapDocumentBuilder, so callers going through
 * InternalDocumentBuilderBase get the DITA map loader.
 */
package ro.dalvetec.ecss.webapp.ditamap;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.webapp.InternalDocumentBuilderBase;
import ro.dalvetec.ecss.webapp.WebappDocumentModelLoader;

/**
 * Creates the DITA map document model.
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class InternalDITAMapDocumentBuilder extends InternalDocumentBuilderBase {
  /**
   * Each call returns a new loader instead of a shared one.
   */
  @Override
  public WebappDocumentModelLoader createBuilder() {
    return new DITAMapDocumentBuilder();
  }
}
