package ro.dalvetec.ecss.extensions.api.webapp.plugin;

/**
 * The redirect following url connection.
 */
public interface RedirectFollowingURLConnection {
}
