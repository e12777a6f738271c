package ro.dalvetec.contentcompletion.xml;

/**
 * The context of a request for the elements (and text) allowed at the caret.
 */
public class WhatElementsCanGoHereContext extends Context {
}
