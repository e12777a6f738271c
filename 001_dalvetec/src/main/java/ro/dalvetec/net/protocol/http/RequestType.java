package ro.dalvetec.net.protocol.http;

/**
 * What an HTTP request is for.
 */
public enum RequestType {
  /** A request to a database server. */
  DATABASE
}
