package ro.dalvetec.diff.compare2;

import java.io.IOException;

import ro.dalvetec.diff.factory.CannotHandleException;

/**
 * Supplies the tokens of a stream, one by one.
 */
public interface TokenSource {
	boolean hasNext();

	/**
	 * Call only after hasNext returned true; TextComparator checks both sources first.
	 */
	Token2 nextToken() throws IOException, CannotHandleException;
}
