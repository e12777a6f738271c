package ro.dalvetec.exml.plugin.urlstreamhandler;

/**
 * Marks a URL connection of a plug-in protocol whose content may be cached, like that of an HTTP
 * connection.
 */
public interface CacheableUrlConnection {
}
