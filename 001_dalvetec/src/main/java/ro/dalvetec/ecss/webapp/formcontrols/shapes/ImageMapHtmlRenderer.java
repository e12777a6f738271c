/*
 * Writes an image map as an SVG element. The root carries the image size and source, and a fixed
 * style block defines the CSS classes that the shape elements use. When asked to, each area then
 * writes its own markup inside the root.
 */
package ro.dalvetec.ecss.webapp.formcontrols.shapes;

import java.io.IOException;
import java.util.Optional;

import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappAreaView;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappImageMapSupport;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.exml.view.graphics.Rectangle;

public class ImageMapHtmlRenderer {

	private WebappImageMapSupport support;
	
	public ImageMapHtmlRenderer(WebappImageMapSupport support) {
		this.support = support;
	}

	public void renderImageMap(String imageSrc, int imageIndex, boolean shouldExportAreas, HtmlWriter out) throws IOException {
		HtmlElementBuilder svgStart = out.startElement("svg");
		Optional<Rectangle> size = support.getImageSize(imageIndex);
		if (size.isPresent()) {
			// A zero width or height is left out rather than written as 0. When no size is known,
			// neither attribute is written.
			if (size.get().width != 0) {
				svgStart.writeIntAttr("width", size.get().width);
			}
			if (size.get().height != 0) {
				svgStart.writeIntAttr("height", size.get().height);
			}
		}

		svgStart.writeAttr("data-image-href", imageSrc)
			.writeIntAttr("font-size", 10)
			.writeAttr("version","1.1")
			.closeStartTag();
		writeStyles(out);
		
		if (shouldExportAreas) {
			// Each area must be an AbstractShapeArea, because writeContent is reached through that
			// cast. When shouldExportAreas is false, the SVG holds only the style block.
			for (WebappAreaView area: support.getAreas(imageIndex)) {
				((AbstractShapeArea)area).writeContent(out);
			}
		}
		
		out.writeRaw("\n");
		out.endElement("svg");
	}
	

	private static void writeStyles(HtmlWriter out) throws IOException {
		out.writeRaw(
				  "\n  <style type=\"text/css\">"
				+ "\n    .border { fill:none; stroke:blue; stroke-width:0.1em }"
				+ "\n    .shape { fill:none; stroke:blue; stroke-width:0.2em }"
				+ "\n    .layer { fill:blue; stroke:blue }"
				+ "\n    .label { fill:white; text-anchor: middle; dominant-baseline: middle; font-family: Times New Roman; font-weight: normal; }"
				+ "\n  </style>");
	}

}
