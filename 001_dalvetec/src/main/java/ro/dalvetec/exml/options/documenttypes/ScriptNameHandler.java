package ro.dalvetec.exml.options.documenttypes;

import java.util.Deque;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.xml.parser.ContentHandlerAdapter;

/**
 * Reads only the head of a script: the base attribute of the script element and the text of the
 * name element. Parsing is cut short by throwing NameFoundException when that element ends.
 */
class ScriptNameHandler extends ContentHandlerAdapter {
  private static final String NAME_ELEMENT          = "name";
  private static final String BASE_ATTRIBUTE        = "base";
  private static final String SCRIPT_ELEMENT        = "script";

  private String base;
  private String name;
  private Deque<String> elementStack = new LinkedList<>();

  /**
   * {@inheritDoc}
   */
  @Override
  public void startElement(String uri, String localName, String qName, Attributes atts)
      throws SAXException {
    // Tracks the open elements so characters() can tell whether its text belongs to a name
    // element.
    elementStack.push(localName);
    if (SCRIPT_ELEMENT.equals(localName)) {
      base = atts.getValue(BASE_ATTRIBUTE);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    elementStack.pop();
    if (NAME_ELEMENT.equals(localName)) {
      // Any closing name element stops the parse, whatever its parent, so nothing after it is
      // read.
      throw new NameFoundException();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    if (NAME_ELEMENT.equals(elementStack.peek())) {
      // Each call appends to the previous value, so every chunk the parser delivers for the
      // element is kept.
      String chunk = String.valueOf(ch, start, length);
      name = name == null ? chunk : name + chunk;
    }
  }

  /**
   * Getter for the base framework name.
   * 
   * @return The base framework name, can be null.
   */
  public String getBase() {
    return base;
  }

  /**
   * Getter for the framework name.
   * 
   * @return The framework name, can be null.
   */
  public String getName() {
    return name;
  }
}
