package ro.dalvetec.ecss.extensions.api.component;

import java.util.Arrays;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.PageValidator;

/**
 * Page validator for editor component.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
final class EditorPageComponentsValidator extends PageValidator {

  /**
   * Array with pages allowed to be created.
   */
  private final String[] allowedPages;
  
  /**
   * The pages allowed to be created. If null, all the pages are allowed.
   * 
   * @param allowedPages Array with pages allowed to be created.
   */
  EditorPageComponentsValidator(String[] allowedPages) {
    super(false);
    this.allowedPages = allowedPages;
  }

  @Override
  public boolean validateEditorPage(String pageID) {
    // A null list allows every page and an empty list allows none. Page IDs must match exactly and
    // are case-sensitive.
    return allowedPages != null ? Arrays.asList(allowedPages).contains(pageID) : true;
  }

}
