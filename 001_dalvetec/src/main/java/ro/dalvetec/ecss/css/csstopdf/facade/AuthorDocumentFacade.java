package ro.dalvetec.ecss.css.csstopdf.facade;

import java.io.Reader;
import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.exml.view.FontLoadInfo;

/**
 * The facade that acts as a bridge between the public {@link AuthorDocument}
 * and the entrypoint of the processing. It exposes some public API defined for
 * its usage and it wraps some internals that were needed.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface AuthorDocumentFacade {

  /**
   * @return The underlying document controller.
   */
  public AuthorDocumentController getController();

  /**
   * @return The underlying document.
   */
  public AuthorDocument getDocument();

  /**
   * @return The underlying current document stylesheet wrapped by the facade.
   */
  public StyleSheetFacade getStylesheetFacade();

  /**
   * @return The underlying counters engine wrapped by the facade.
   */
  public CountersManagerFacade getCountersManagerFacade();

  /**
   * Creates a new reader based on the current editing state of the document. 
   * 
   * @return The created reader.
   */
  public Reader getDocumentReader();

  /**
   * @return The font faces (@fontface rules) that should be loaded by the
   *         engine.
   */
  List<FontLoadInfo> getFontFaces();

  /**
   * @return The underlying table layout engine.
   */
  public TableLogicalLayoutFacade getTableLogicalLayoutFacade();
}
