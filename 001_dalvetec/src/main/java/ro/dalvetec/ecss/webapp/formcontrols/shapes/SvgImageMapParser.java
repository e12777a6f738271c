/*
 * Parses SVG markup back into image map area views. The text is parsed into a DOM and the root
 * must be an svg element. Each direct child element whose class attribute is exactly "shape"
 * becomes a NewWebappAreaView, chosen by its tag name: circle, polygon or rect. A malformed
 * document, an unsupported tag, a missing coordinate or a non-integer value stops the whole parse
 * with an ImageMapException, so no partial list is returned.
 */
package ro.dalvetec.ecss.webapp.formcontrols.shapes;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.NewWebappAreaView;
import ro.dalvetec.ecss.imagemap.ImageMapException;
import ro.dalvetec.exml.view.graphics.Circle;
import ro.dalvetec.exml.view.graphics.Polygon;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.xml.parser.ParserCreator;

public class SvgImageMapParser {
			
  public List<NewWebappAreaView> parseShapes(String svgContent) throws ImageMapException {
    // The first child of the parsed document is taken as the root. When that root is not svg, the
    // exception message is the tag name that was found.
    Element documentElement = (Element) parseDocument(svgContent).getFirstChild();
    checkCondition("svg".equals(documentElement.getTagName()), documentElement.getTagName());

    // Only direct children are examined, so shapes nested inside groups are not collected. Text
    // and comment nodes are dropped by the element-type test.
    List<Element> shapeElements = getChildNodeList(documentElement).stream()
        .filter(this::isShapeElement)
        .map(Element.class::cast)
        .collect(Collectors.toList());
    
    List<NewWebappAreaView> shapes = new ArrayList<>();
    for (Element shapeElement : shapeElements) {
      shapes.add(createAreaView(shapeElement));
    }

    return shapes;
  }

  /**
   * The class must equal "shape" exactly, so a value that holds several classes, such as "shape
   * active", does not match.
   */
  private boolean isShapeElement(Node n) {
    return n.getNodeType() == Node.ELEMENT_NODE
        && "shape".equals(getAttributeValue(n, "class"));
  }

  private List<Node> getChildNodeList(Element me) {
    List<Node> list = new ArrayList<Node>();
    NodeList children = me.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node n = children.item(i);
      list.add(n);
    }
    return list;
  }

  private String getAttributeValue(Node nd, String name) {
    Node res = nd.getAttributes().getNamedItem(name);
    return res != null ? res.getNodeValue() : null;
  }

  /**
   * A missing attribute and an unparsable one both throw; the -1 start value is never returned.
   */
  private int getIntAttribute(Node node, String attr) throws ImageMapException  {
    int val = -1;
    String txt = getAttributeValue(node, attr);
    if (txt == null) {
      throw new ImageMapException("Empty value for attribute " + attr); 
    }
    try {
      val = NumberParserUtil.parseInt(txt);
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      throw new ImageMapException("Erro parsing attribute value: " + attr + " = " + txt);
    }
    return val;
  }

  private Document parseDocument(String svgContent) throws ImageMapException {
		try {
			DOMParser udp = ParserCreator.createDOMParser();
			InputSource in = new InputSource(new StringReader(svgContent));
			udp.parse(in);
			return udp.getDocument();
		} catch (SAXException | IOException e) {
			// Parser failures are rethrown with their message only, without the original cause.
			throw new ImageMapException(e.getMessage());
		}
	}

	private NewWebappAreaView createAreaView(Element shapeElement) throws ImageMapException {
		String elementName = shapeElement.getTagName();
		NewWebappAreaView areaView;
		// Tag names are compared case-sensitively and as written, so a prefixed "svg:rect" or a
		// "Rect" is rejected as unsupported.
		if ("circle".equals(elementName)) {
			areaView = createCircleView(shapeElement);
		} else if ("polygon".equals(elementName)) {
			areaView = createPolygonView(shapeElement);
		} else if ("rect".equals(elementName)) {
			areaView = createRectangleView(shapeElement);
		} else {
			throw new ImageMapException("Shape not supported: " + elementName);
		}
		return areaView;
	}

	private NewWebappAreaView createRectangleView(Element shapeElement) throws ImageMapException {
		int x = getIntAttribute(shapeElement, "x");
		int y = getIntAttribute(shapeElement, "y");
		int width = getIntAttribute(shapeElement, "width");
		int height = getIntAttribute(shapeElement, "height");
		
		int originalLayer = getOriginalLayer(shapeElement);
		
		return new NewWebappAreaView(originalLayer, new Rectangle(x, y, width, height));
	}

	private NewWebappAreaView createPolygonView(Element shapeElement) throws ImageMapException {
		String textPoints = getAttributeValue(shapeElement, "points");
		checkCondition(Objects.nonNull(textPoints), "No points for polygon");
		
		// Coordinates may be separated by spaces or commas. For example, "0,0 10,0 10,10" splits
		// into six tokens, which give three points.
		String[] pointsCoords = textPoints.split("[ ,]");
		// polygon numbers are pairs of integers (x, y)
		checkCondition(Objects.nonNull(pointsCoords), "No points for polygon");
		// An odd token count means some coordinate lacks its partner, so it is rejected before any
		// number is parsed.
		checkCondition(pointsCoords.length % 2 == 0, "An even number of points is required");		

		int numPoints = pointsCoords.length / 2;
		int[] xPoints = new int[numPoints];
		int[] yPoints = new int[numPoints];
		try {
			for (int i = 0; i < numPoints; i++) {
				// Even-indexed tokens are x values and odd-indexed tokens are y values, so tokens
				// 2i and 2i+1 form point i.
				xPoints[i] = NumberParserUtil.parseInt(pointsCoords[i * 2]);
				yPoints[i] = NumberParserUtil.parseInt(pointsCoords[i * 2 + 1]);
			}		
		} catch (ro.dalvetec.basic.util.NumberFormatException e) {
			throw new ImageMapException(e.getMessage());
		}
		
		int originalLayer = getOriginalLayer(shapeElement);
		
		Polygon polygon = new Polygon(xPoints, yPoints, numPoints);
		return new NewWebappAreaView(originalLayer, polygon);
	}

	private NewWebappAreaView createCircleView(Element shapeElement) throws ImageMapException {
		// cx, cy and r are all required; a missing one fails the whole parse through
		// getIntAttribute.
		int cx = getIntAttribute(shapeElement, "cx");
		int cy = getIntAttribute(shapeElement, "cy");
		int radius = getIntAttribute(shapeElement, "r");
		
		int originalLayer = getOriginalLayer(shapeElement);
		
		return new NewWebappAreaView(originalLayer, new Circle(cx, cy, radius));
	}

	/**
	 * The layer attribute is optional: when it is missing or is not an integer, -1 is used instead
	 * of failing the parse.
	 */
	private int getOriginalLayer(Element shapeElement) {
		int originalLayer;
		try {
			originalLayer = getIntAttribute(shapeElement, "data-original-layer");
		} catch(ImageMapException e) {
			originalLayer = -1;
		}
		return originalLayer;
	}
	
	private void checkCondition(boolean condition, String message) throws ImageMapException {
		if (!condition) {
			throw new ImageMapException(message);
		}
	}


}
