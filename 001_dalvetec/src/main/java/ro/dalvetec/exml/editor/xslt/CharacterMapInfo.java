package ro.dalvetec.exml.editor.xslt;

/**
 * Source information for an xsl:character-map element
 */
public interface CharacterMapInfo extends XslDeclarationKind {
}
