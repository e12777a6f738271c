package ro.dalvetec.ui.application.security;

/**
 * The security prompter.
 */
public class SecurityPrompter {
}
