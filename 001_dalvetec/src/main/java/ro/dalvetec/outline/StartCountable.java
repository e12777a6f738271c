package ro.dalvetec.outline;

/**
 * A token item that remembers how many items its line held when it was added, so items added to
 * the line later can be told apart from those before it.
 */
public interface StartCountable {

  /**
   * @return The number of items of the line when this item was added to it.
   */
  int getStartCount();
}
