package ro.dalvetec.exml.editor.rng;

/**
 * Rng editor.
 */
public class RngEditor {}
