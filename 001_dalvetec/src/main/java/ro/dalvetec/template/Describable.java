package ro.dalvetec.template;

/**
 * Describable templates.
 *
 */
public interface Describable {

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription();
}
