package ro.dalvetec.cmdline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessOutputListeners {

    private static final Logger LOGGER  = LoggerFactory.getLogger(ProcessOutputListeners.class.getName());

	/**
	 * List of listeners.
	 */
	private List listeners;

	/**
	 * Add a command line listener.
	 * @param listener The listener to add.
	 */
	public void addListener(CmdLineListener listener) {
		if (listeners == null) {
			listeners = new ArrayList(1);
		}
		// The same listener added twice is notified twice. removeListener drops one occurrence per
		// call.
		listeners.add(listener);
	}

	/**
	 * Remove a command line listener.
	 * @param listener The listener to remove.
	 */
	public void removeListener(CmdLineListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Send a message to all listeners.
	 * @param msg The message string.
	 */
	protected void fireMessage(String msg) {
		// Plain messages are delivered as failures through onFailure.
		if (listeners != null) {
			Iterator it = listeners.iterator();
                        while (it.hasNext()) {
				((CmdLineListener)it.next()).onFailure(msg);
			}
		}
	}

	/**
	 * Send a line from the output stream to all listeners.
	 * @param line The line.
	 */
	void fireStdout(String line) {
		if (listeners != null) {
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				// A listener exception is logged so the remaining listeners still get the line.
				// The other fire methods don't catch, so one throwing listener stops delivery to
				// the rest.
				try {
					((CmdLineListener)it.next()).onOutput(line);
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Send a line from the error stream to all listeners.
	 * @param line The line.
	 */
	synchronized void fireStderr(String line) {
		// Synchronized on this object, so stderr lines reach listeners one at a time. fireStdout
		// takes no lock.
		if (listeners != null) {
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				try {
					((CmdLineListener)it.next()).onError(line);
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Notify all listeners that the process has finished with a given value.
	 * @param result The result value.  
	 */
	protected void fireExit(int result) {
		if (listeners != null) {
			Iterator it = listeners.iterator();
                        while (it.hasNext()) {
				((CmdLineListener)it.next()).onExit(result);
			}
		}
	}

	/**
	 * Send the value of a property to all listeners.
	 * @param name The property name.
	 * @param data The property value.
	 */
	protected void fireProperty(String name, String data) {
		if (listeners != null) {
			Iterator it = listeners.iterator();
                        while (it.hasNext()) {
				((CmdLineListener)it.next()).onInfo(name, data);
			}
		}
	}

        /**
         * Notify all listeners that the process has started.
         * @param process The process object.
         */
        protected void fireProcessStarted(Process process) {
                if (listeners != null) {
                        Iterator it = listeners.iterator();
                        while (it.hasNext()) {
                                ((CmdLineListener)it.next()).onStart(process);
                        }
                }
        }
	
}
