package ro.dalvetec.ecss.extensions.api.webapp;

import java.util.Map;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionActionProvider;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;

/**
 * Manages the Webapp actions.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface WebappActionsManager extends AuthorExtensionActionProvider {
	/**
	 * Invoke an operation for the given action ID.
	 * 
	 * @param actionId ID of the action to invoke.
	 * @param arguments The action's arguments.
	 * @param scope The scope of execution.
	 * 
	 * @throws IllegalArgumentException  Thrown when a type of an argument is not matched.
	 * @throws AuthorOperationException Thrown when an exception occurs.
	 * 
	 * @see IllegalArgumentException
	 * @see AuthorOperationException
	 */
	public void invokeOperation(String actionId, Map<String, Object> arguments, int scope)
			throws IllegalArgumentException, AuthorOperationException;

	/**
	 * Return parameters of the action.
	 * 
	 * @return Parameters of the action.
	 */
	public Map<String, Object> getExtensionActionsConfiguration();
}
