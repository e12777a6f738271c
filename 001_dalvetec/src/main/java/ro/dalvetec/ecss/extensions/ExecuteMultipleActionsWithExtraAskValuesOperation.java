package ro.dalvetec.ecss.extensions;

import java.util.List;
import java.util.Map;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.ArgumentsMap;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperation;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;

/**
 * An operation executing multiple actions, completed with a list of 
 * values for information asked in the actions.
 */
@API(type=APIType.EXTENDABLE, src=SourceType.PUBLIC)
public interface ExecuteMultipleActionsWithExtraAskValuesOperation extends AuthorOperation {
 
  /**
   * Method called to obtain the list of actions for the given arguments.
   * @param argument Map from string to object.
   * @param authorAccess Access to editor specific parts.
   * @return List of actions or list of actions descriptors. 
   */
  @SuppressWarnings("rawtypes")
  public List<Object> getActions(AuthorAccess authorAccess, Map argument) throws AuthorOperationException;
  
  /**
   * Executes the operation with the values for the information asked by the actions.
   * @param authorAccess Access to editor specific parts.
   * @param args The operation arguments.
   * @param askValues The values for the informations asked by the actions.
   */
  public void doOperation(AuthorAccess authorAccess, ArgumentsMap args, List<String> askValues) throws AuthorOperationException;
}
