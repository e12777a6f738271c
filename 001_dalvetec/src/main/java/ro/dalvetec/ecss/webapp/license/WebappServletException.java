package ro.dalvetec.ecss.webapp.license;

import javax.servlet.ServletException;

/**
 * Servlet exception of the web application.
 */
public class WebappServletException extends ServletException {
  // purposely empty
}
