package ro.dalvetec.find;

import java.util.EventObject;

/**
 * A change of the find dialog that the searched content is told of
 * ({@link Searchable#onFindEvent(FindEvent)}).
 */
public class FindEvent extends EventObject {

  /**
   * @param source The find dialog or action the event comes from.
   */
  public FindEvent(Object source) {
    super(source);
  }
}
