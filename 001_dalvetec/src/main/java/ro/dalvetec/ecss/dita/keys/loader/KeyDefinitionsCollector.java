package ro.dalvetec.ecss.dita.keys.loader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ro.dalvetec.ecss.dita.map.checker.profiles.CheckProfile;
import ro.dalvetec.ecss.dita.mapeditor.model.MapModel;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;

/**
 * Collects the keys that a DITA map defines: every element with a <code>keys</code> attribute,
 * in the map and in the maps it references, the first definition of a key winning.
 */
public class KeyDefinitionsCollector {

  /**
   * Utility class.
   */
  private KeyDefinitionsCollector() {
  }

  /**
   * @param mapModel The map, as MapModelLoader loaded it.
   * @param checkProfile The check profile the keys are collected for.
   * @return The keys the map defines.
   */
  public static KeyDefinitions collect(MapModel mapModel, CheckProfile checkProfile) {
    Map<String, KeyInfo> keys = new LinkedHashMap<>();
    if (mapModel instanceof MapModelLoader.LoadedMap) {
      MapModelLoader.LoadedMap map = (MapModelLoader.LoadedMap) mapModel;
      collect(map.document, map.url, keys, new HashSet<>());
    }
    return keys::get;
  }

  /**
   * Adds the keys of a map and of the maps it references.
   *
   * @param document The document of the map.
   * @param mapUrl The location of the map.
   * @param keys Receives the keys not defined before.
   * @param visited The maps already read.
   */
  private static void collect(Document document, URL mapUrl, Map<String, KeyInfo> keys, Set<String> visited) {
    if (!visited.add(mapUrl.toExternalForm())) {
      return;
    }
    NodeList elements = document.getElementsByTagName("*");
    for (int i = 0; i < elements.getLength(); i++) {
      Element element = (Element) elements.item(i);
      String href = element.hasAttribute("href") ? element.getAttribute("href") : null;
      URL target = resolve(mapUrl, href);
      String names = element.getAttribute("keys");
      for (StringTokenizer tokens = new StringTokenizer(names); tokens.hasMoreTokens();) {
        String name = tokens.nextToken();
        keys.putIfAbsent(name, new KeyInfo(name, href,
            element.hasAttribute("keyref") ? element.getAttribute("keyref") : null, target, mapUrl,
            element.getAttribute("navtitle"), null));
      }
      if (target != null && "ditamap".equals(element.getAttribute("format"))) {
        Document submap = MapModelLoader.parse(target);
        if (submap != null) {
          collect(submap, target, keys, visited);
        }
      }
    }
  }

  /**
   * @param base The location of the map.
   * @param href A reference of the map, may be <code>null</code>.
   * @return Its location, <code>null</code> for none.
   */
  private static URL resolve(URL base, String href) {
    if (href == null || href.isEmpty()) {
      return null;
    }
    try {
      return new URL(base, href);
    } catch (MalformedURLException e) {
      return null;
    }
  }
}
