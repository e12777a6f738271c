package ro.dalvetec.exml.serialize;

/**
 * Gives the state of the node the serializer is writing.
 */
public interface OutputStateProvider {
  /**
   * @return The state of the node being written, <code>null</code> when none is.
   */
  OutputState getCurrentOutputState();
}
