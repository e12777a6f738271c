package ro.dalvetec.ecss.component.editor.heavy;

/**
 * The media defaults.
 */
public class MediaDefaults {
}
