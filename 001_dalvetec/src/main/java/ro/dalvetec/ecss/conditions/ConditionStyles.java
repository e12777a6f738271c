package ro.dalvetec.ecss.conditions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.dalvetec.ecss.conditions.ui.ConditionStyle;

/**
 * The styles of the profiling conditions: read from the flag actions of DITAVAL files and merged
 * from several sources.
 */
public class ConditionStyles {
  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(ConditionStyles.class.getName());

  /** The RGB of the HTML color names that DITAVAL files use. */
  private static final Map<String, Integer> NAMED_COLORS = new HashMap<String, Integer>();
  static {
    String[] names = {"black", "silver", "gray", "white", "maroon", "red", "purple", "fuchsia",
        "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua"};
    int[] rgbs = {0x000000, 0xC0C0C0, 0x808080, 0xFFFFFF, 0x800000, 0xFF0000, 0x800080, 0xFF00FF,
        0x008000, 0x00FF00, 0x808000, 0xFFFF00, 0x000080, 0x0000FF, 0x008080, 0x00FFFF};
    for (int i = 0; i < names.length; i++) {
      NAMED_COLORS.put(names[i], rgbs[i]);
    }
  }

  /**
   * Reads the styles that the DITAVAL files give the attribute values: each
   * <code>&lt;prop action="flag"&gt;</code> (or <code>&lt;revprop&gt;</code>) with its
   * <code>color</code>, <code>backcolor</code> and <code>style</code>. A prop without
   * <code>val</code> styles any value ({@link ProfilingAttributeStylePO#ANY_VALUE}).
   *
   * @param ditavalUrls The DITAVAL files.
   * @return The styles, in the order of the files and of the props; a file that cannot be read
   * gives none.
   */
  public static List<ProfilingAttributeStylePO> loadAttributeStyles(URL[] ditavalUrls) {
    List<ProfilingAttributeStylePO> styles = new ArrayList<ProfilingAttributeStylePO>();
    DocumentBuilder builder;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      builder = factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      logger.error(e.getMessage(), e);
      return styles;
    }
    for (URL url : ditavalUrls) {
      try (InputStream in = url.openStream()) {
        Element root = builder.parse(in, url.toExternalForm()).getDocumentElement();
        addFlagStyles(root.getElementsByTagName("prop"), "", styles);
        addFlagStyles(root.getElementsByTagName("revprop"), "rev", styles);
      } catch (IOException | SAXException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    return styles;
  }

  /**
   * Adds the styles of the flagging props.
   *
   * @param props The prop elements.
   * @param attribute The attribute of the props, empty when they name it in <code>att</code>.
   * @param styles Where the styles are added.
   */
  private static void addFlagStyles(NodeList props, String attribute,
      List<ProfilingAttributeStylePO> styles) {
    for (int i = 0; i < props.getLength(); i++) {
      Element prop = (Element) props.item(i);
      String att = attribute.isEmpty() ? prop.getAttribute("att") : attribute;
      if ("flag".equals(prop.getAttribute("action")) && !att.isEmpty()) {
        String val = prop.getAttribute("val");
        String style = prop.getAttribute("style");
        String decoration = null;
        if (style.contains("double-underline")) {
          decoration = ProfilingAttributeStylePO.DOUBLE_UNDERLINE;
        } else if (style.contains("underline")) {
          decoration = ProfilingAttributeStylePO.UNDERLINE;
        } else if (style.contains("overline")) {
          decoration = ProfilingAttributeStylePO.OVERLINE;
        }
        styles.add(new ProfilingAttributeStylePO(null, att,
            val.isEmpty() ? ProfilingAttributeStylePO.ANY_VALUE : val,
            colorOf(prop.getAttribute("color")), colorOf(prop.getAttribute("backcolor")),
            decoration, style.contains("bold"), style.contains("italics")));
      }
    }
  }

  /**
   * @param color A color: one of the sixteen HTML color names, or <code>#RRGGBB</code>.
   * @return The RGB of the color, {@link ProfilingAttributeStylePO#NO_COLOR} when there is none.
   */
  private static int colorOf(String color) {
    int rgb = ProfilingAttributeStylePO.NO_COLOR;
    if (color != null && !color.isEmpty()) {
      if (color.startsWith("#") && color.length() == 7) {
        try {
          rgb = 0xFF000000 | Integer.parseInt(color.substring(1), 16);
        } catch (NumberFormatException e) {
          logger.debug(e.getMessage(), e);
        }
      } else {
        Integer named = NAMED_COLORS.get(color.toLowerCase());
        if (named != null) {
          rgb = 0xFF000000 | named;
        }
      }
    }
    return rgb;
  }

  /**
   * Merges two styles; the first one wins for the colors, the decorations and weights add up.
   *
   * @param first The style that wins, may be <code>null</code>.
   * @param second The other style, may be <code>null</code>.
   * @return The merged style, <code>null</code> when both are <code>null</code>.
   */
  public static ConditionStyle merge(ConditionStyle first, ConditionStyle second) {
    if (first == null) {
      return second;
    }
    if (second == null) {
      return first;
    }
    return new ConditionStyle(
        first.getBackground() != null ? first.getBackground() : second.getBackground(),
        first.getForeground() != null ? first.getForeground() : second.getForeground(),
        first.isUnderline() || second.isUnderline(),
        first.isDoubleUnderline() || second.isDoubleUnderline(),
        first.isOverline() || second.isOverline(),
        first.isBold() || second.isBold(),
        first.isItalic() || second.isItalic());
  }
}
