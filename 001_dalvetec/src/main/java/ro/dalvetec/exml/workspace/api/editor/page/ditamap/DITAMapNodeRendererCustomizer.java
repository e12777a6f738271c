package ro.dalvetec.exml.workspace.api.editor.page.ditamap;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The ditamap node renderer customizer.
 */
public interface DITAMapNodeRendererCustomizer {
  /**
   * Customize rendered topicref title.
   * @param n The n.
   * @param txt The txt.
   * @return The customize rendered topicref title.
   */
  String customizeRenderedTopicrefTitle(ContainerNode n, String txt);
}
