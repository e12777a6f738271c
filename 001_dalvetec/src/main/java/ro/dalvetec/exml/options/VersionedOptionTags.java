package ro.dalvetec.exml.options;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.version.VersionProvider;

/**
 * Interface that contains option tags whose keys depend on the application version.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public interface VersionedOptionTags extends OptionTags {
	
	/**
	 * Versioned option that tells if the start page dialog should be shown.
	 */
	public static final String showStartPageDialog = "show.start.page.dialog" + VersionProvider.getProvider().getMajorVersion();


	/**
	 * Versioned option that tells if the start page card should be shown.
	 */
	public static final String showStartPageCard = "show.start.page.card" + VersionProvider.getProvider().getMajorVersion();

	/**
	 * Whether the start page card (the welcome screen) is shown in the editor area: the same option
	 * as {@link #showStartPageCard}.
	 */
	public static final String WELCOME_SCREEN_ENABLED = showStartPageCard;


	/**
	 * Versioned option that tells if in some situation to present a dialog to warn the user that a newer maintenance version is available.
	 */
	public static final String presentMaintenancePackRemainder = "present.maintenance.pack.remainder." + VersionProvider.getProvider().getMajorVersion();


	/**
	 * Versioned option that is set if the pop for signalling a wrong version of Eclipse is shown at least once.
	 */
	public static final String wrongEclipseMessagePresented = "wrong.eclipse.message.presented" + VersionProvider.getProvider().getVersion();


	/**
	 * Versioned option that stores the JDBC database sessions.
	 */
	public static final String databaseStoredSessions = "database.stored.sessions" + VersionProvider.getProvider().getDatabasePackageVersion();
	
	
	/**
	 * Option for storing the JDBC driver files.
	 */
	public static final String databaseJdbcDrivers = "database.jdbc.drivers." + VersionProvider.getProvider().getDatabasePackageVersion();
	
	
	/**
	 * Option that stores a flag indicating the first run of the application on its current version.
	 */
	public static final String firstRunVersion = "first.run.v" +
       VersionProvider.getProvider().getVersion();
	
	/**
	 * Option that stores a list of jdbc driver files.
	 */
	public static final String downloadedDbDriverFiles = "downloaded.db.driver.files" + VersionProvider.getProvider().getDatabasePackageVersion();
	
	
}
