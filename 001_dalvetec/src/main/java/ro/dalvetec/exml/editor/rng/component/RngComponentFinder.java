package ro.dalvetec.exml.editor.rng.component;

/**
 * Rng component finder.
 */
public class RngComponentFinder {}
