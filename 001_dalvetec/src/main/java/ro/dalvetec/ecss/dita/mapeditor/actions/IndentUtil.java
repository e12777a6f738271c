package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.format.FormattingPreferences;

/**
 * Utility class which does various indentation tasks.
 */
public final class IndentUtil {
	
	private static final Logger logger = LoggerFactory.getLogger(IndentUtil.class.getName());

	private IndentUtil() {
		throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
	}

	/**
	 * Convert the initial indentation, if any, from blank characters to
	 * tabulator characters, based on the detected indentation.
	 * 
	 * @param content The string which will be updated to contain tabs as initial indent
	 *   instead of blank characters.
	 * @return The initial indentation, if any, converted to tabulator characters,
	 *   if the detected indent style allows it.
	 */
	public static String convertIndentToTabs(String content) {
		// If initial text is indented, indent according to editor settings.
		return convertLeadingSpaces(content);
	}

	private static String convertLeadingSpaces(String content) {

		// Read the formatter and count the intendation space.
		FormattingPreferences prefs = new FormattingPreferences();
		// The reader returned by detection is drained and closed before prefs are queried.
		readAndClose(prefs.detectIndent(new StringReader(content), 4, 50));

		// Use this prefs only for indent styles 2 and 0.
		if (2 != prefs.getIndentStyle() &&
			0 != prefs.getIndentStyle()) {
			// For any other indent style the content is returned unchanged.
			return content;
		}

		int indextSize = prefs.getIndentSize();
		// A size of 0 is treated as 1, so the pattern is never empty and then every leading space
		// becomes a tab.
		if (indextSize == 0) {
			indextSize = 1;
		}

		char[] chars = new char[indextSize];
		// The new array holds only '\0' characters, so this yields exactly indextSize spaces.
		String patternStr = new String(chars).replace("\0", " ");
		// MULTILINE lets ^ match at each line start. The lookbehind allows only spaces before a
		// match, so text after the indentation is untouched.
		Pattern p = Pattern.compile("(?<=^ *)" + patternStr, Pattern.MULTILINE);
		
		Matcher matcher = p.matcher(content);
		// Any remainder shorter than the size stays as spaces. For example, size 4 with 10 leading
		// spaces gives two tabs and two spaces.
		return  matcher.replaceAll("\t");
	}

	/**
	 * Read until the end of the given Reader and close it.
	 * 
	 * @param reader The Reader to read.
	 */
	private static void readAndClose(Reader reader) {
		try {
			while(reader.read() > 0);
			reader.close();
		} catch(IOException ex) {
			// On an IOException the reader is not closed, and the error is logged only at debug
			// level.
			if(logger.isDebugEnabled()) {
				logger.debug(ex.getMessage(), ex);	
			}
		}
	}
}
