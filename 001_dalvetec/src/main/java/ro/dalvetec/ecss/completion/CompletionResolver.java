package ro.dalvetec.ecss.completion;

import java.util.List;
import java.util.function.Supplier;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorAccessProvider;

/**
 * Resolve completion depending on trigger char
 * It will create a completion list if this is possible if not it will return null
 */
public class CompletionResolver {
  
  /**
   * Access to resources
   */
  private final AuthorAccessProvider accessProvider;
  
  /**
   * Suppliers for candidate list
   */
  private Supplier<CompletionSource> completionSupplier;
  
  /**
   * 
   * @param accessProvider Access to resources
   */
  public CompletionResolver(AuthorAccessProvider accessProvider) {
    this.accessProvider = accessProvider;
  }

  /**
   * Find completions based on cursor offset
   * 
   * @param offset current offset of cursor position
   * @param triggerChar last char which trigger completion
   * @return null if there are no completions based on trigger char
   */
  public CompletionResult findCompletion(int offset, char triggerChar) {
    CompletionResult result = null;
    // The supplier is created on the first call only and reused for every later call.
    if(completionSupplier == null) {
      completionSupplier = CompletionFactory.getInstance().createCompletionSupplier(accessProvider);      
    }
    // Any trigger character other than a space skips the lookup, so the result stays null.
    if(triggerChar == ' ') {
      //only space is trigger now
      AuthorAccess authorAccess = accessProvider.getAuthorAccess();
      // The cast requires the controller to be an AuthorDocumentControllerImpl; any other
      // implementation makes this throw ClassCastException.
      AuthorDocumentControllerImpl documentController = (AuthorDocumentControllerImpl)authorAccess.getDocumentController();
      // The supplier is asked again on every call, so candidates are not cached here between
      // calls.
      List<CompletionCandidate> list = completionSupplier.get().getCandidates();
      // Candidates are tried in list order and the first applicable one wins; an empty list or no
      // match leaves the result null.
      for (CompletionCandidate completionCandidate : list) {
        if(completionCandidate.isApplicable(authorAccess, offset)){
          result = completionCandidate.createCompletion(documentController);
          break;
        }
      }
    }
    
    return result;
  }
}
