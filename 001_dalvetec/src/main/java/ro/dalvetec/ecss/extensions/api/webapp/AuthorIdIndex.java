package ro.dalvetec.ecss.extensions.api.webapp;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Two-way lookup between objects and long ids. getId throws for objects not in the index, while
 * getIdIfExists returns null instead, so use the latter when absence is possible.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface AuthorIdIndex<T> {
	
	/**
	 * Get the node with the specified id from the data index.
	 * 
	 * This method is thread safe.
	 * 
	 * @param id Node id.
	 * @return Node corresponding the id.
	 */
	public T getObjectById(long id);

	/**
	 * Get the id of the specified node.
	 * 
	 * @param object Object for which to get the id.
	 * @return The Id of the object.
	 * @throws IllegalArgumentException If the object is not part of index or ids where exhausted.
	 */
	public long getId(T object);
  
  /**
   * Get the id of the specified node if the id exists in the current index.
   * 
   * @param object Object for which to get the id.
   * @return The Id of the object if the object is present in the index, or null otherwise.
   */ 
  public Long getIdIfExists(T object);
}
