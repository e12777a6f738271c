/*
 * Turns one XML script element into the matching command object, chosen by the element's node
 * name. ScriptRunner.executeChildren calls createCommand for every child element that is not a
 * workingCopy element. It then executes the returned command at once, in document order. The three
 * file-system commands receive only the base directory and the element; every other command also
 * receives the caller's shared SVNClientManager. An unrecognised name is logged and raises a
 * ScriptException, so the calling section stops at that element.
 */
package ro.dalvetec.svn.script;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.w3c.dom.Element;

import ro.dalvetec.svn.script.command.AddCommand;
import ro.dalvetec.svn.script.command.CheckoutCommand;
import ro.dalvetec.svn.script.command.CommitCommand;
import ro.dalvetec.svn.script.command.CopyCommand;
import ro.dalvetec.svn.script.command.CreateDirCommand;
import ro.dalvetec.svn.script.command.DeleteCommand;
import ro.dalvetec.svn.script.command.LockCommand;
import ro.dalvetec.svn.script.command.MergeCommand;
import ro.dalvetec.svn.script.command.ModifyBinaryFileCommand;
import ro.dalvetec.svn.script.command.MoveCommand;
import ro.dalvetec.svn.script.command.PropdelCommand;
import ro.dalvetec.svn.script.command.PropsetCommand;
import ro.dalvetec.svn.script.command.RemoveFileCommand;
import ro.dalvetec.svn.script.command.RevertCommand;
import ro.dalvetec.svn.script.command.ScriptCommand;
import ro.dalvetec.svn.script.command.SwitchCommand;
import ro.dalvetec.svn.script.command.UnlockCommand;
import ro.dalvetec.svn.script.command.UpdateCommand;
import ro.dalvetec.svn.script.command.WriteToFileCommand;

/**
 * A factory for Script Commands
 * 
 */
public class CommandFactory{
  
	/**
	 * The logger;
	 */
	private static final Logger logger = 
		LoggerFactory.getLogger(CommandFactory.class.getName());
	
	/**
	 * 'createDir' element.
	 */
	private static final String CREATE_DIR = "createDir";

	/**
	 * 'removeFile' element.
	 */
	private static final String REMOVE_FILE = "removeFile";

	/**
	 * 'writeToFile' element.
	 */
	private static final String WRITE_TO_FILE = "writeToFile";

	/**
	 * 'svn_add' element.
	 */
	private static final String SVN_ADD = "svn_add";

	/**
	 * 'svn_checkout' element.
	 */
	private static final String SVN_CHECKOUT = "svn_checkout";

	/**
	 * 'svn_commit' element.
	 */
	private static final String SVN_COMMIT = "svn_commit";

	/**
	 * 'svn_delete' element.
	 */
	private static final String SVN_DELETE = "svn_delete";

	/**
	 * 'svn_merge' element.
	 */
	private static final String SVN_MERGE = "svn_merge";
	/**
	 * 'svn_update' element.
	 */
	private static final String SVN_UPDATE = "svn_update";

	/**
	 * Like the constants above, these names are compared with String.equals, so matching is exact
	 * and case-sensitive.
	 */
	private static final String SVN_PROPSET = "svn_propset";

	private static final String SVN_PROPDEL = "svn_propdel";	
	
	private static final String SVN_COPY = "svn_copy";

	private static final String SVN_MOVE = "svn_move";
	
	/**
	 * Lacks the svn_ prefix, yet its command is still built with the client manager.
	 */
	private static final String MODIFY_BINARY_FILE = "modifyBinaryFile";

	private static final String SVN_LOCK = "svn_lock";
	
	private static final String SVN_UNLOCK = "svn_unlock";
	
	private static final String SVN_SWITCH = "svn_switch";
	
	private static final String SVN_REVERT = "svn_revert";
	
	/**
	 * Create the command depending on the xml element and 
	 * return it.
	 * 
	 * @param baseDir The current directory.
	 * @param commandElement The xml element describing the command.
	 * @param clientManager SVN client manager.
	 * @return The script command.
	 * 
	 * @throws ScriptException
	 * @throws SVNException
	 */
	public static ScriptCommand createCommand(
			File baseDir, Element commandElement, SVNClientManager clientManager)
	throws ScriptException, SVNException {
		// Every branch below either assigns a command or throws, so a returned value is never
		// null.
		ScriptCommand command = null;

		// For an element, DOM getNodeName returns the qualified tag name, so a prefixed tag such
		// as "s:svn_add" matches none of the constants.
		String name = commandElement.getNodeName();
		if(CommandFactory.CREATE_DIR.equals(name)) {
		  // The file-system commands get no client manager and resolve their paths against baseDir
		  // alone.
		  command = new CreateDirCommand(baseDir, commandElement);
		} else if(CommandFactory.REMOVE_FILE.equals(name)) {
		  command = new RemoveFileCommand(baseDir, commandElement);
		} else if(CommandFactory.WRITE_TO_FILE.equals(name)) {
		  command = new WriteToFileCommand(baseDir, commandElement);
		} else if(CommandFactory.SVN_ADD.equals(name)) {
		  // The shared client manager passed in is handed to each SVN command; the factory neither
		  // creates nor disposes it.
		  command = new AddCommand(baseDir, commandElement, clientManager);
		} else if(CommandFactory.SVN_CHECKOUT.equals(name)) {
		  command = new CheckoutCommand(baseDir, commandElement, clientManager);
		} else if(CommandFactory.SVN_COMMIT.equals(name)) {
		  command = new CommitCommand(baseDir, commandElement, clientManager);
		} else if(CommandFactory.SVN_DELETE.equals(name)) {
		  command = new DeleteCommand(baseDir, commandElement, clientManager);
		} else if(CommandFactory.SVN_MERGE.equals(name)) {
		  command = new MergeCommand(baseDir, commandElement, clientManager);
		} else if(CommandFactory.SVN_UPDATE.equals(name)) {
		  command = new UpdateCommand(baseDir, commandElement, clientManager);
		} else if(CommandFactory.SVN_PROPDEL.equals(name)) {
		  command = new PropdelCommand(baseDir, commandElement, clientManager);
		} else if(CommandFactory.SVN_PROPSET.equals(name)) {
		  command = new PropsetCommand(baseDir, commandElement, clientManager);
		} else if(CommandFactory.MODIFY_BINARY_FILE.equals(name)) {
		  command = new ModifyBinaryFileCommand(baseDir, commandElement, clientManager);
		} else if (CommandFactory.SVN_MOVE.equals(name)) {
		  command = new MoveCommand(baseDir, commandElement, clientManager);
		} else if (CommandFactory.SVN_COPY.equals(name)) {
		  command = new CopyCommand(baseDir, commandElement, clientManager);
		} else if (CommandFactory.SVN_LOCK.equals(name)) {
			command = new LockCommand(baseDir, commandElement, clientManager);
		} else if (CommandFactory.SVN_UNLOCK.equals(name)) {
			command = new UnlockCommand(baseDir, commandElement, clientManager);
		} else if (CommandFactory.SVN_SWITCH.equals(name)) {
			command = new SwitchCommand(baseDir, commandElement, clientManager);	
		} else if (CommandFactory.SVN_REVERT.equals(name)) {
			command = new RevertCommand(baseDir, commandElement, clientManager);	
		} else {
		  // The same text is logged and thrown. Commands already executed earlier in the section
		  // stay done, because the exception propagates out of the caller's loop.
		  logger.error("Command is unknown " + name);
		  throw new ScriptException("Command is unknown " + name);
		}
		return command;
	}
}
