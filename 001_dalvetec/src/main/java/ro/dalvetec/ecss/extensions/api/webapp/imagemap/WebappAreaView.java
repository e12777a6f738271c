package ro.dalvetec.ecss.extensions.api.webapp.imagemap;

/**
 * The webapp area view.
 */
public interface WebappAreaView {
  /**
   * Render to svg.
   */
  String renderToSvg();
}
