package ro.dalvetec.i18n;

import org.xml.sax.SAXException;

/**
 * Exception to stop parsing.
 *
 */
public class StopParsingException extends SAXException{

 /**
  * Thrown from SAX handlers to end parsing early. readLanguages treats it as normal completion and
  * does not log it.
  */
 public StopParsingException(){
    
 }
}
