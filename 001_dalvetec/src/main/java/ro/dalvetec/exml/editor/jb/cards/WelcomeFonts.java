/*
 * Font helpers for the welcome cards: a 16-point default on Windows and 14 elsewhere, and a fixed
 * 12-point small font, each returning null when FontCatalog supplies no font name.
 */
package ro.dalvetec.exml.editor.jb.cards;

import java.awt.Font;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.ui.FontCatalog;

public class WelcomeFonts extends FontCatalog {

	public static int getFontSize() {
		if (PlatformDetector.isWin()) {
			return 16;
		}
		return 14;
	}
	
	public static Font getDefaultFont() {
		String name = getFontName(false);
		if (name != null) {
			return new Font(name, Font.PLAIN, getFontSize());
		}
		return null;
	}
	
	
	public static Font getSmallFont() {
		String name = getFontName(false);
		if (name != null) {
			return new Font(name, Font.PLAIN, 12);
		}
		return null;
	}
}
