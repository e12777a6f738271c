package ro.dalvetec.exml.editor.jb.cards;

/**
 * Recent item row.
 */
public class RecentItemRow {}
