package ro.dalvetec.net.protocol.http.abstraction;

/**
 * Lists the HTTP methods supported.
 *
 */
public enum HttpMethod {
    /**
     * MKCOL, MOVE, PROPFIND, LOCK and UNLOCK are WebDAV methods, in addition to the standard HTTP
     * ones.
     */
    GET, PUT, DELETE, MKCOL, MOVE, PROPFIND, POST, LOCK, UNLOCK, HEAD,OPTIONS, PATCH
}
