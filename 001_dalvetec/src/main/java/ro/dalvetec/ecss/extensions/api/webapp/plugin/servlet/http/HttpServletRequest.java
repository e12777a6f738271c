package ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http;

/**
 * The http servlet request.
 */
public interface HttpServletRequest {
}
