package ro.dalvetec.ui;

/**
 * The user interaction.
 */
public interface UserInteraction {
}
