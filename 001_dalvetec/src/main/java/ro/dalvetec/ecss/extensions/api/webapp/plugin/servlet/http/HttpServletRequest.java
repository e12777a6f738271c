package ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http;

/**
 * A request of the web application as the plug-ins' servlets receive it: the servlet container's
 * request, under the type of the plug-ins' interface.
 */
public interface HttpServletRequest extends javax.servlet.http.HttpServletRequest {
}
