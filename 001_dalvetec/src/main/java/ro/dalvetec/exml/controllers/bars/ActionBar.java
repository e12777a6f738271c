package ro.dalvetec.exml.controllers.bars;

/**
 * The action bar.
 */
public class ActionBar {
}
