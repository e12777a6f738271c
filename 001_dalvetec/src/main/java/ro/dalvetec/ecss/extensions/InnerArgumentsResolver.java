package ro.dalvetec.ecss.extensions;

import java.util.Map;
import ro.dalvetec.ecss.extensions.api.ArgumentDescriptor;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;

/**
 * The inner arguments resolver.
 */
public class InnerArgumentsResolver {
  /**
   * Gets the inner operations arguments.
   */
  public static Map<String, ArgumentDescriptor[]> getInnerOperationsArguments(ExecuteMultipleActionsWithExtraAskValuesOperation executeMultipleActionsWithExtraAskValuesOperation, Map map, AuthorAccess authorAccess, AuthorSelectionAndCaretModel authorSelectionAndCaretModel) {
    return null;
  }
}
