package ro.dalvetec.exml.plugin.workspace.security;

/**
 * The fetch directives of a content security policy to which plug-ins may add sources.
 */
public enum CspDirective {
  /**
   * <code>default-src</code>.
   */
  DEFAULT_SRC("default-src"),
  /**
   * <code>script-src</code>.
   */
  SCRIPT_SRC("script-src"),
  /**
   * <code>style-src</code>.
   */
  STYLE_SRC("style-src"),
  /**
   * <code>img-src</code>.
   */
  IMG_SRC("img-src"),
  /**
   * <code>font-src</code>.
   */
  FONT_SRC("font-src"),
  /**
   * <code>connect-src</code>.
   */
  CONNECT_SRC("connect-src"),
  /**
   * <code>frame-src</code>.
   */
  FRAME_SRC("frame-src"),
  /**
   * <code>media-src</code>.
   */
  MEDIA_SRC("media-src"),
  /**
   * <code>worker-src</code>.
   */
  WORKER_SRC("worker-src");

  /**
   * The directive name in the policy.
   */
  private final String directive;

  /**
   * @param directive The directive name in the policy.
   */
  CspDirective(String directive) {
    this.directive = directive;
  }

  /**
   * @return The directive name in the policy, such as <code>script-src</code>.
   */
  @Override
  public String toString() {
    return directive;
  }
}
