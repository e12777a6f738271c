package ro.dalvetec.ecss;

/**
 * The message listener.
 */
public interface MessageListener {
}
