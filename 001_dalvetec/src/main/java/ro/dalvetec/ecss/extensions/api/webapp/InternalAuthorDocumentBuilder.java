package ro.dalvetec.ecss.extensions.api.webapp;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.webapp.AuthorDocumentModelFactory;

/**
 * Builds the author document model, having as input a required URL and a Reader for fetching data.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class InternalAuthorDocumentBuilder extends InternalDocumentBuilderBase {

  /**
   * Supplies the loader used by build(); each call creates a new factory.
   */
  @Override
  public AuthorDocumentModelFactory createBuilder() {
    return new AuthorDocumentModelFactory();
  }
}
