package ro.dalvetec.ecss.webapp.plugin.adapter;

/**
 * The http servlet request adapter.
 */
public class HttpServletRequestAdapter {
}
