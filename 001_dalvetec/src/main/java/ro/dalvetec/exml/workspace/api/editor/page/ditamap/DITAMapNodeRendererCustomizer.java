package ro.dalvetec.exml.workspace.api.editor.page.ditamap;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.dalvetec.exml.workspace.api.node.customizer.NodeRendererCustomizerContext;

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

  /**
   * @param context The topic reference being rendered.
   * @return The text and icon to render it with, <code>null</code> to keep the defaults.
   */
  BasicRenderingInformation getRenderingInformation(NodeRendererCustomizerContext context);
}
