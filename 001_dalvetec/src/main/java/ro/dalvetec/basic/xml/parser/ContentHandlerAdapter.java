package ro.dalvetec.basic.xml.parser;

/**
 * TODO
 */
public class ContentHandlerAdapter {
}
