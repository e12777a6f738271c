package ro.dalvetec.ecss.webapp.license;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.webapp.license.UserInfo;
import ro.dalvetec.ecss.extensions.api.webapp.license.UserNotLicensedException;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;

/**
 * Lets through to the web application's servlets only the requests of users that hold a licence:
 * the user of the HTTP session takes a licence from the licence manager of the application (the
 * licence server it is set up with, else the build's own, which gives none), and a request whose
 * user gets no licence is refused with 403 (Forbidden) and the reason.
 */
public class LicenseCheckFilter implements Filter {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(LicenseCheckFilter.class.getName());

  /**
   * The session attribute that holds the id of the user of the session.
   */
  private static final String USER_ID_ATTRIBUTE = LicenseCheckFilter.class.getName() + ".userId";

  /**
   * Hands out the licences; <code>null</code> when it could not be made.
   */
  private LicenseManager licenseManager;

  /**
   * Keeps the users and takes their licences from the licence manager; <code>null</code> when the
   * licence manager could not be made.
   */
  private LicenseUserManager userManager;

  /**
   * Why no licence manager could be made, when none could.
   */
  private String setupProblem;

  /**
   * Makes the licence manager of the application.
   *
   * @param filterConfig The configuration of the filter.
   */
  @Override
  public void init(FilterConfig filterConfig) {
    try {
      licenseManager = LicenseManager.create(BundleDescriptorFactory.getDescriptor().getServerUrl(),
          LicenseEnforcer.DEFAULT_LEASE_MS);
      userManager = new LicenseUserManager(licenseManager);
    } catch (RuntimeException e) {
      setupProblem = e.getMessage() != null ? e.getMessage() : "no valid licence is installed";
      logger.warn("No licence for the web application: " + setupProblem, e);
    }
  }

  /**
   * Hands the request on when its user holds a licence, else refuses it.
   */
  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    String refusal = setupProblem;
    if (userManager != null) {
      refusal = licenseUser(((HttpServletRequest) request).getSession());
    }
    if (refusal != null) {
      refuse((HttpServletResponse) response, refusal);
      return;
    }
    try {
      chain.doFilter(request, response);
    } finally {
      userManager.clearCurrentUser();
    }
  }

  /**
   * Makes the user of a session the user of the calling thread and takes a licence for it.
   *
   * @param session The session.
   * @return Why the user holds no licence, <code>null</code> when it holds one.
   */
  private String licenseUser(HttpSession session) {
    try {
      String userId = (String) session.getAttribute(USER_ID_ATTRIBUTE);
      if (userId == null) {
        userManager.createNewUser();
        session.setAttribute(USER_ID_ATTRIBUTE, userManager.getCurrentUserId());
      } else {
        userManager.activateUser(userId);
      }
      UserInfo user = userManager.getCurrentUserInfo();
      if (user == null) {
        return "the user of the session is not known";
      }
      user.checkLicensed();
      return null;
    } catch (UserNotLicensedException e) {
      userManager.clearCurrentUser();
      return e.getMessage() != null ? e.getMessage() : "the user holds no licence";
    } catch (RuntimeException e) {
      // The licence manager failed to give a licence: the request is refused, not let through.
      userManager.clearCurrentUser();
      logger.warn("No licence could be taken for the user: " + e, e);
      return "no licence could be taken for the user of the session.";
    }
  }

  /**
   * Refuses a request.
   *
   * @param response The response.
   * @param reason Why the request is refused.
   * @throws IOException When the response cannot be written.
   */
  private static void refuse(HttpServletResponse response, String reason) throws IOException {
    response.setStatus(HttpServletResponse.SC_FORBIDDEN);
    response.setContentType("text/plain;charset=UTF-8");
    response.getOutputStream().write(("Refused: no licence. " + reason + "\n").getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Ends the licence manager's work.
   */
  @Override
  public void destroy() {
    if (licenseManager != null) {
      licenseManager.shutdown();
    }
  }
}
