/*
 * Holds one immutable container-query flag: DEFAULT is always enabled, while the ParameterMap
 * constructor disables it only when the css.container.queries key is reported disabled.
 */
package ro.dalvetec.ecss.webapp.css;

import ro.dalvetec.ecss.webapp.ParameterMap;

/**
 * Enable/disable container queries.
 * Can be selectively turned off.
 */
public class ContainerQueriesSupport {

  private static final String CONTAINER_QUERIES_KEY = "css.container.queries";
  public static final ContainerQueriesSupport DEFAULT = new ContainerQueriesSupport();

  private final boolean enabled;

  private ContainerQueriesSupport() {
    enabled = true;
  }

  public ContainerQueriesSupport(ParameterMap parameters) {
    enabled = !parameters.isDisabled(CONTAINER_QUERIES_KEY);
  }

  public boolean isEnabled() {
    return enabled;
  }
}
