package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the node renderers of a diagram by the kind of node (the schema keyword) they draw.
 *
 * @param <T> The model the diagram draws.
 */
public class AbstractRendererRegistry<T> {
  /** The scale the renderers draw their icons at (1 for 100%). */
  public static float scale = 1f;

  /** <code>true</code> when the diagram is drawn in its compact style. */
  public static boolean compactStyle;

  /** The supported names. */
  private String[] supportedNames;

  /** The renderers, by the kind of node they draw. */
  private final Map<String, AbstractNodeRenderer<?>> renderers = new HashMap<>();

  /**
   * Get supported names.
   * @return The supported names.
   */
  public String[] getSupportedNames() {
    return supportedNames;
  }

  /**
   * Registers the renderer of a kind of node; a later one replaces an earlier one.
   * @param kind The kind of node (the schema keyword).
   * @param renderer Its renderer.
   */
  public void put(String kind, AbstractNodeRenderer<?> renderer) {
    renderers.put(kind, renderer);
  }

  /**
   * @param kind The kind of node (the schema keyword).
   * @return Its renderer, <code>null</code> when none was registered.
   */
  public AbstractNodeRenderer<?> get(String kind) {
    return renderers.get(kind);
  }
}
