/*
 * Builds the SVG area views for image map shapes, turning rectangles, circles and polygons each
 * into its own view class and tagging each with the layer number it came from.
 */
package ro.dalvetec.ecss.webapp.formcontrols.shapes;

import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappAreaView;
import ro.dalvetec.ecss.imagemap.ImageMapAreaFactory;
import ro.dalvetec.ecss.imagemap.ImageMapException;
import ro.dalvetec.ecss.imagemap.ShapeExtension;
import ro.dalvetec.exml.view.graphics.Circle;
import ro.dalvetec.exml.view.graphics.Polygon;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.view.graphics.Shape;

public class AreaViewFactory {

	public static WebappAreaView createRectangleView(Rectangle rectangle, int layer) {
		return new RectangleAreaView(layer, rectangle);
	}

	public static WebappAreaView createCircleView(Circle circle, int layer) {
		return new CircleArea(layer, circle);
	}

	public static WebappAreaView createPolygonView(Polygon polygon, int layer) {
		return new PolygonArea(layer, polygon);
	}

	/**
	 * Resolves the shape through the area's own shape extension, so the same extension also
	 * supplies the data attributes set on the view. Only this path copies data attributes; the
	 * public create methods leave them unset.
	 */
	static WebappAreaView createForArea(ImageMapAreaFactory area) throws ImageMapException {
		ShapeExtension shapeExt = area.getShapeExtension();
		Shape shape = area.getShape(shapeExt);
		AbstractShapeArea areaView;
		int originalLayerNr = area.getOriginalLayer();
		if (shape instanceof Rectangle) {
			areaView = new RectangleAreaView(originalLayerNr, (Rectangle) shape);
		} else if (shape instanceof Circle) {
			areaView = new CircleArea(originalLayerNr, (Circle) shape);
		} else if (shape instanceof Polygon) {
			areaView = new PolygonArea(originalLayerNr, (Polygon) shape);
		} else {
			// Any other shape type is rejected, with its class name as the message.
			throw new ImageMapException(shape.getClass().getName());
		}
		areaView.setDataAttributes(shapeExt.getDataAttributes());
		return areaView;
	}
}
