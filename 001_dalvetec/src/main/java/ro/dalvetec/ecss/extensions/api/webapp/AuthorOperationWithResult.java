package ro.dalvetec.ecss.extensions.api.webapp;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.ArgumentsMap;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.Extension;

/**
 * Base class for a operation invocations that returns a string result and needs document model data access to do its work.  
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PUBLIC)
public abstract class AuthorOperationWithResult implements Extension{
	
	/**
	 * Perform the operation, having document model data at hand.
	 * 
	 * @param model 
	 * 	The document model.
	 * @param args 
	 * 	The arguments needed to be considered when doing the actual invocation.
	 *
	 * @return String resulted by invocation
	 * @throws IllegalArgumentException 
	 * 	When the arguments map is not correctly filled.
	 * 
	 * @throws AuthorOperationException
	 * 			When operation can't be invoked
	 */
	public abstract String doOperation(AuthorDocumentModel model, ArgumentsMap args)
		throws IllegalArgumentException, AuthorOperationException;

  /**
   * @see ro.dalvetec.ecss.extensions.api.Extension#getDescription()
   */
  @Override
  public String getDescription() {
    // No description by default. Callers of getDescription must accept null unless a subclass
    // overrides it.
    return null;
  }
}
