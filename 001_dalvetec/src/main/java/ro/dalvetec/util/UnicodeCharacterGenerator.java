/*
 * Builds a properties file that maps a hexadecimal code point to a title-cased description, from
 * the character elements of unicode.xml in the working directory. main parses the file with the
 * secure builder, filters the entries, capitalizes the ones it keeps and stores the result in
 * src/builtin. Parse and I/O exceptions are only logged as warnings, so main returns normally even
 * when nothing is written.
 */
package ro.dalvetec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.xml.parser.SecureDocumentBuilders;

/**
 * Generates the unicodeCharacters.properties file from the unicode.xml file.
 *
 */
public class UnicodeCharacterGenerator {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(UnicodeCharacterGenerator.class.getName());
  
  /**
   * @param args Not used.
   * @throws ro.dalvetec.basic.util.NumberFormatException If a character code cannot be parsed.
   */
  public static void main(String[] args) throws ro.dalvetec.basic.util.NumberFormatException {
    Properties props = new Properties();
    
    try {
      Document d = SecureDocumentBuilders.newSecureDocumentBuilder().parse(
          new InputSource(URLUtil.correct(new File("unicode.xml")).toExternalForm()));
      NodeList nl = d.getElementsByTagName("character");
      for (int i = 0; i < nl.getLength(); i++) {
        Element el = (Element)nl.item(i);
        String id = el.getAttribute("id");
        // Each character element needs a description child; item(0) is taken without a check, so
        // an element without one stops the whole run.
        String description = el.getElementsByTagName("description").item(0).getTextContent();
        
        // The first character of the id is dropped. The rest must be bare hex digits for the parse
        // below.
        String hexCode = id.substring(1);
        // Because of the short-circuit, hex is parsed only for ids without a hyphen. A code such
        // as 1F600 parses to 128512, which is above 65535, so it is skipped.
        if (!hexCode.contains("-") && NumberParserUtil.parseInt(hexCode, 16) <= NumberParserUtil.parseInt("FFFF", 16)) {
          // Put only single characters that are <= 0xFFFF
          description = capitalizeWords(description);
          props.put(hexCode, description);
        }
      }
      
      FileOutputStream fos = new FileOutputStream(new File("src/builtin/unicodeCharacters.properties"));
      props.store(fos, "");
      fos.close();
    } catch (ParserConfigurationException e) {
      logger.warn(e.getMessage(), e);
    } catch (MalformedURLException e) {
      logger.warn(e.getMessage(), e);
    } catch (SAXException e) {
      logger.warn(e.getMessage(), e);
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Make the first character upper case and the characters following a white space.
   * 
   * @param description The description.
   * 
   * @return The capitalized description.
   */
  private static String capitalizeWords(String description) {
    // Lower-casing first means only word starts end up upper case, e.g. "LATIN SMALL LETTER A"
    // becomes "Latin Small Letter A".
    description = description.toLowerCase();
    char[] characters = new char[description.length()];
    description.getChars(0, description.length(), characters, 0);
    // An empty description skips the loop and comes back as the empty string.
    if (characters.length > 0) {
      characters[0] = Character.toUpperCase(characters[0]);
      for (int i = 1; i < characters.length; i++) {
        char word = characters[i];
        char prevWord = characters[i - 1];
        // A character is raised only when the one before it is whitespace. Upper-casing never
        // turns a character into whitespace, so the earlier writes do not change later checks.
        if (CharacterClassifier.isWhitespace(prevWord) && !CharacterClassifier.isWhitespace(word)) {
          characters[i] = Character.toUpperCase(characters[i]);
        }
      }
      description = new String(characters);
    }
    return description;
  }

}
