/*
 * DiffTask whose execute returns at once, doing nothing and throwing nothing.
 */
package ro.dalvetec.diff.factory;

import ro.dalvetec.diff.api.DiffException;

public class EmptyDiffTask implements DiffTask {

	@Override
	public void execute() throws DiffException {
		// Do nothing.
	}

}
