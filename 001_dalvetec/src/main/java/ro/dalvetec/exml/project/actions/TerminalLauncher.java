package ro.dalvetec.exml.project.actions;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;

/**
 * A launcher for terminal.
 * 
 */
public class TerminalLauncher {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TerminalLauncher.class.getName());
	
	/**
	 * Unix commands in stated order.
	 */
	private static final String[] terminalCommands = new String[] {
		"x-terminal-emulator",
		"gnome-terminal",
		"konsole",
		"xterm"
	};
 	
	/**
	 * Only static methods; the private constructor blocks instances.
	 */
	private TerminalLauncher() {
		//prevent instantiation
	}

	/**
	 * Opens a terminal for given path.
	 * 
	 * @param dir The directory where to open a terminal.
	 */
	public static void open(File dir) {
		// A directory that is not on a local drive is dropped, so the terminal opens without a
		// chosen working directory.
		if (dir != null) {
			URL url = URLUtil.convertToURL(dir.getAbsolutePath());
			if (!URLUtil.isFromLocalDrive(url)) {
				dir = null;
			}
		}

		try {
			if (PlatformDetector.isWin()) {
				openWindowsTerminal(dir);
			} else if (PlatformDetector.isMacOS()) {
				openMacTerminal(dir);
			} else {
				openUnixTerminal(dir);
			}
		} catch (IOException e) {
			// A launch failure is only logged at debug level, and the user sees no message.
			if (logger.isDebugEnabled()) {
				logger.debug("Could not open terminal: " + e, e);
			}
		}
	}

	/**
	 * Open a terminal under Mac OS X.
	 * 
	 * @param dir The selected folder.
	 * @throws IOException In case of error.
	 */
	private static void openMacTerminal(File dir) throws IOException {
		String[] cmd = new String[] {
			"/usr/bin/open",
			"-a",
			"Terminal",
			dir != null ? dir.getAbsolutePath() : ""
		};
		Runtime.getRuntime().exec(cmd);
	}
	
	/**
	 * Open a terminal under Windows.
	 * 
	 * @param dir The selected folder.
	 * @throws IOException In case of error.
	 */
	private static void openWindowsTerminal(File dir) throws IOException {
		String[] cmd = new String[] {
			"cmd",
			"/c",
			"start",
			"cmd.exe"
		};
		// The directory is passed as the working directory. When it is null, the child process
		// inherits this process's working directory.
		Runtime.getRuntime().exec(cmd, null, dir);
	}

	/**
	 * Open a terminal for Linux, Unix, Solaris.
	 * 
	 * @param dir The selected file.
	 * @throws IOException In case of error.
	 */
	private static void openUnixTerminal(final File dir) throws IOException {
		// Tries the commands in array order and stops at the first one that launches. Earlier
		// failures are swallowed, and only the last command's IOException is thrown.
		int i = 0;
		int len = terminalCommands.length;
		while (i < len) {
			try {
				Runtime.getRuntime().exec(terminalCommands[i], null, dir);
				break;
			} catch (IOException e) {
				if (i == len - 1) {
					throw e;
				}
			}
			i++;
		}
	}
	
}
