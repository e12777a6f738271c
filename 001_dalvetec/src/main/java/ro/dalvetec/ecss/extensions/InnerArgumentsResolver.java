package ro.dalvetec.ecss.extensions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.ArgumentDescriptor;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperation;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;

/**
 * Finds the arguments of the operations that a batch operation runs, so their values are
 * collected (and asked for) with those of the batch operation.
 */
public class InnerArgumentsResolver {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(InnerArgumentsResolver.class.getName());

  /**
   * No instances.
   */
  private InnerArgumentsResolver() {
  }

  /**
   * @param batchOperation The batch operation.
   * @param arguments The arguments the batch operation is given, from which it lists its actions.
   * @param authorAccess The access to the document.
   * @param selectionModel Not used: the actions are listed for the arguments alone.
   * @return The arguments of each operation among the batch operation's actions, by the class
   *         name of the operation (the prefix of the names of its argument values), in the order
   *         of the actions; <code>null</code> when the actions cannot be listed.
   */
  @SuppressWarnings("rawtypes")
  public static Map<String, ArgumentDescriptor[]> getInnerOperationsArguments(
      ExecuteMultipleActionsWithExtraAskValuesOperation batchOperation, Map arguments,
      AuthorAccess authorAccess, AuthorSelectionAndCaretModel selectionModel) {
    Map<String, ArgumentDescriptor[]> result = null;
    try {
      List<Object> actions = batchOperation.getActions(authorAccess, arguments);
      result = new LinkedHashMap<String, ArgumentDescriptor[]>();
      if (actions != null) {
        for (Object action : actions) {
          if (action instanceof AuthorOperation) {
            ArgumentDescriptor[] descriptors = ((AuthorOperation) action).getArguments();
            if (descriptors != null) {
              result.put(action.getClass().getName(), descriptors);
            }
          }
        }
      }
    } catch (AuthorOperationException e) {
      logger.warn(e.getMessage(), e);
    }
    return result;
  }
}
