/*
 * Writes a rectangular image map area as an SVG rect with the shape class, followed by its layer
 * and data attributes.
 */
package ro.dalvetec.ecss.webapp.formcontrols.shapes;

import java.io.IOException;

import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Rectangle;

class RectangleAreaView extends AbstractShapeArea {
		
	private Rectangle rectangle;

	public RectangleAreaView(int originalDraggableLayer, Rectangle rectangle) {
		super(originalDraggableLayer);
		this.rectangle = rectangle;
	}

	@Override
	protected void writeShape(HtmlWriter out) throws IOException {
		StringBuilder sb = new StringBuilder();
		HtmlElementBuilder rectStart = out.startElement("rect")
				.writeClass("shape")
				.writeIntAttr("x", rectangle.x)
				.writeIntAttr("y", rectangle.y)
				.writeIntAttr("width", rectangle.width)
				.writeIntAttr("height", rectangle.height);
		// Layer and data attributes must be written before closeEmptyTag, while the start tag is
		// still open.
		writeLayerAttributes(rectStart);
		writeDataAttributes(rectStart);
		rectStart.closeEmptyTag();
	}

	@Override
	protected Point getCenterPoint() {
		// Takes the smaller value on each axis, which gives the top-left corner even when the
		// width or height is negative: x=10 and width=-4 give min(10, 6) = 6.
		int x = Math.min(rectangle.getX(), rectangle.getX() + rectangle.getWidth());
		int y = Math.min(rectangle.getY(), rectangle.getY() + rectangle.getHeight());
		return new Point(x, y);
	}

}
