package ro.dalvetec.ecss.webapp;

/**
 * The properties url handler.
 */
public class PropertiesUrlHandler {
}
