/*
 * Routes a marker boundary to the marker's opening or closing render, so callers emit both tags
 * through one entry point.
 */
package ro.dalvetec.ecss.webapp.attributes.highlight;

import java.io.IOException;

import ro.dalvetec.ecss.webapp.html.HtmlWriter;

/**
 * Writes fragment boundaries to the HTML stream.
 */
public final class MarkerWriter {
	
	private MarkerWriter() {
		throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
	}
	
	public static void dispatch(HtmlWriter writer, Marker marker, MarkerKind kind, String... parentClasses) throws IOException {
		// A kind other than START or END, including null, writes nothing.
		if (kind == MarkerKind.START) {
			marker.render(writer, parentClasses);
		} else if (kind == MarkerKind.END) {
			marker.renderClose(writer);
		}
	}
}
