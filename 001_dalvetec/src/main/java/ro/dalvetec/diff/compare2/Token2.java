package ro.dalvetec.diff.compare2;

import ro.dalvetec.diff.factory.DiffInfo;

/**
 * Token equality under the options in diffInfo, used pair by pair by TextComparator.
 */
public interface Token2 {

	/**
	 * Compare this token with another taking into account any comparing options.
	 * 
	 * @param another The token to compare.
	 * @param diffInfo Diff info object with comparing options.
	 * 
	 * @return <code>true</code> if the current instance matches <code>another</code>.
	 */
	boolean matches(Token2 another, DiffInfo diffInfo);
}
