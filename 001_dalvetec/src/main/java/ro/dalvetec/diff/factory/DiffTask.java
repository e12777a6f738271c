package ro.dalvetec.diff.factory;

import ro.dalvetec.diff.api.DiffException;

/**
 * A task of a diff action.
 */
public interface DiffTask {
	/**
	 * Execute the task.
	 * 
	 * @throws DiffException
	 */
	void execute() throws DiffException;

}
