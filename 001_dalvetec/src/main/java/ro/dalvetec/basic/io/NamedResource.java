package ro.dalvetec.basic.io;

/**
 * A resource that has a name. 
 */
public interface NamedResource
{
	/**
	 * @return The resource name.
	 */
	public String getName();
}
