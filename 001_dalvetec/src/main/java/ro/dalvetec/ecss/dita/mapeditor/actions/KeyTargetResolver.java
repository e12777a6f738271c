package ro.dalvetec.ecss.dita.mapeditor.actions;

/**
 * The key target resolver.
 */
public class KeyTargetResolver {
}
