package ro.dalvetec.exml.editor.outline;

/**
 * Offset interval.
 */
public class OffsetInterval {}
