/*
 * Obtains and holds a license from the license server through HTTP GET requests whose replies are
 * tab-separated lines that begin with a status keyword. acquireLicense either resumes a session
 * saved in the lock storage or sends LIC_REQUEST, then splits the grant into session ID, license
 * text and ping delay and starts a daemon keep-alive thread. That thread sends LIC_REQUEST again
 * with the session ID after every delay, and it either updates the license text or, on a
 * rejection, removes the user and notifies the listener. releaseLicense sends LIC_RELEASE unless a
 * session is stored, and stops the thread once no active license remains; lock and unlock go
 * through the SessionLockHandler, which reads replies through fetchLine.
 */
package ro.dalvetec.licensing.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.PrivilegedExceptionAction;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Formatter;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.security.Sandbox;

/**
 * Client for the license server.
 */
public class ServerLicenseClient implements LicenseProvider, LicenseAcquirer {

    /**
     * Logger for logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ServerLicenseClient.class);
    /**
     * The default delay between pings.
     */
    private static final int DEFAULT_KEEP_ALIVE_DELAY = (int) TimeUnit.MINUTES.toMillis(1);

    /**
     * The error message, set when no license could be obtained.
     */
    private String errorMessage;
    /**
     * A license lock handler.
     */
    private final SessionLockHandler lockHandler;
    /**
     * The license text.
     */
    private String licenseText;
    /**
     * Whether this is a redundancy license.
     */
    private boolean redundant;
    /**
     * The delay between pings.
     */
    volatile long keepAliveDelay = DEFAULT_KEEP_ALIVE_DELAY;
    /**
     * The session id.
     */
    private volatile String sessionId;
    /**
     * Stop keep-alive requested.
     */
    private volatile boolean stopRequested;
    /**
     * The keep-alive thread.
     */
    private KeepAliveThread keepAliveThread;
    /**
     * Builder of new license URLs.
     */
    private final LicenseRequestBuilder requestBuilder;
    /**
     * The user credentials.
     */
    private final Credentials credentials;
    /**
     * Provides the host name and the MAC address.
     */
    private final MachineInfo machineInfo;
    /**
     * The active licenses.
     */
    private final LinkedList<String> activeLicenses = new LinkedList<>();
    /**
     * A license listener: notified when a license is revoked or changed.
     */
    private LicenseEventListener listener;
    /**
     * Access to the session lock storage.
     */
    private final SessionStore2 lockStorage;
    /**
     * Whether connections are opened directly from the URL instead of through the connection factory.
     */
    private final boolean useDefaultConnection;
    /**
     * A factory for making http connections.
     */
    private final UrlConnectionFactory connectionFactory;
    /**
     * Localized messages.
     */
    private final LicenseMessages messages;

    /**
     * Constructor.
     *
     * @param serverUrl               The server URL.
     * @param user                    The username.
     * @param password                The password.
     * @param lockStorage             Access to the session lock storage.
     * @param connectionFactory       A connection factory.
     * @param messages                Localized messages.
     * @param useDefaultConnection    Flag indicating if default connection should be used.
     */
    ServerLicenseClient(
            String serverUrl,
            String user,
            String password,
            SessionStore2 lockStorage,
            UrlConnectionFactory connectionFactory,
            LicenseMessages messages,
            boolean useDefaultConnection) {
        this.requestBuilder = new LicenseRequestBuilder(serverUrl);
        // A null password becomes empty, so the later toCharArray calls on it cannot fail.
        this.credentials = new Credentials(user, password == null ? "" : password);
        this.lockStorage = lockStorage;
        this.connectionFactory = connectionFactory;
        this.messages = messages;
        this.useDefaultConnection = useDefaultConnection;
        // The host name and MAC address from MachineInfo are added to every request and ping.
        this.machineInfo = MachineInfo.getInstance();
        // The lock handler sends its lock and unlock URLs through fetchLine, so it uses this
        // client's credentials and connection settings.
        this.lockHandler = new SessionLockHandler(this::fetchLine);
    }

    /**
     * @return TRUE, since this an active implementation.
     */
    @Override
    public boolean isLicensingEnabled() {
        return true;
    }

    /**
     * Reads the first line.
     *
     * @param url                To read from.
     *
     * @return The first line from the URL.
     * @throws IOException If no connection is possible.
     */
    private String fetchLine(String url) throws IOException {
        // Returns the first line of the reply, or null when the body is empty or the call fails
        // with anything other than an IOException.
        String line = null;
        try {
            line = Sandbox.runInSafeConnectContext((PrivilegedExceptionAction<String>) () -> {
                String fetched = null;
                // hasError separates two failures: an IOException before readLine completes is
                // rethrown, while one raised only when closing the reader after a successful read
                // is ignored and the line is still returned.
                boolean hasError = true;
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(openStream(url), StandardCharsets.UTF_8)
                )) {
                    fetched = reader.readLine();
                    hasError = false;
                } catch (IOException e) {
                    if (hasError) {
                        throw e;
                    }
                }
                return fetched;
            });
        } catch (IOException e) {
            // IOExceptions are rethrown unchanged so callers can tell a connection failure from a
            // null reply; any other exception is only logged at debug level.
            throw e;
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
        return line;
    }

    /**
     * Reads the entire body of the response returned for {@code url}.
     *
     * @param url  Where to read from.
     * @return The body, as an String.
     *
     * @throws IOException If reading fails.
     */
    private String fetchBody(String url) throws IOException {
        // Unlike fetchLine, this reads the whole body and wraps any non-IO exception in a
        // RuntimeException instead of returning null.
        try {
            return Sandbox.runInSafeConnectContext((PrivilegedExceptionAction<String>) () -> {
                try (
                        InputStream is = openStream(url);
                        ) {
                    // readAllBytes reads to the end of the stream, and the bytes are decoded as
                    // UTF-8.
                    return new String(is.readAllBytes(), StandardCharsets.UTF_8);
                }
            });
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Only IOExceptions are expected.
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses the server response to a {@code LIC_REQUEST}.
     *
     * @param username Normalized username.
     *
     * @throws IOException If no connection is possible.
     */
    private void processGrantResponse(String username) throws IOException {
        // The current sessionId is sent as well; it is null on a first request, so the sessionid
        // parameter is left out.
        String url = requestBuilder.buildRequestUrl(username, sessionId, machineInfo);
        String line = fetchLine(url);

        LOG.debug("Server's response: {}", line);
        // Any reply other than a LIC_GRANTED line, including no reply at all, is turned into
        // errorMessage by handleRejection.
        if (line == null || !line.startsWith("LIC_GRANTED")) {
            handleRejection(line);
        } else {
            boolean granted = false;
            // Example: "LIC_GRANTED<TAB>S1<TAB>a=1<VT>b=2<TAB>30000<TAB>x" gives session S1,
            // license text "a=1" newline "b=2", and a ping delay of 30000 ms.
            String[] terms = line.split(Character.toString('\t'));
            // A grant needs at least five fields and a non-blank fifth one; a shorter grant counts
            // as a refusal.
            if (terms.length >= 5 && LicenseUtils.isNotBlank(terms[4])) {
                LOG.debug("We are licensed...");
                // Recording the user lets buildPingKey name the only active license and lets
                // releaseLicense decide when to stop the keep-alive thread.
                activeLicenses.add(username);
                sessionId = terms[1];
                // The server sends the multi-line license on a single line, with vertical tabs
                // (0x0b) in place of line breaks; they are turned back into newlines.
                licenseText = terms[2].replace((char) 0x0b, '\n');
                granted = true;
                String keepAliveDelay = terms[3];
                try {
                    // The delay is in milliseconds, as Thread.sleep expects; a value that does not
                    // parse keeps the previous delay.
                    this.keepAliveDelay = NumberParserUtil.parseLong(keepAliveDelay);
                } catch (ro.dalvetec.basic.util.NumberFormatException e) {
                    // use default value
                }
                // Started only after sessionId is set, so the first ping already carries the new
                // session.
                this.startKeepAliveThread();
            }
            if (!granted) {
                // License is not granted
                errorMessage = messages.getRejectedPrefix();
            }
        }
    }

    /**
     * Turns a reply that is not a grant into errorMessage, which acquireLicense then throws;
     * rejected, restricted and not-configured replies also name the server base URL.
     */
    private void handleRejection(String line) {
        StringBuilder sb = new StringBuilder();
        if (line == null) {
            sb.append(messages.getNoResponseMessage()).append("...");
        } else if (line.startsWith("LIC_REJECTED")) {
            // Example: "LIC_REJECTED<TAB>5" gives the obtain-failed text, ": ", the base URL and a
            // newline, then the max-licenses message with "5" passed for the {0} placeholder,
            // followed by a period.
            sb.append(messages.getObtainFailedMessage()).append(": ").append(getServerBaseUrl()).append('\n')
                    .append(Formatter.formatMessage(messages.getMaxLicensesMessage(), "{0}", parseMessageValue(
                            line))).append('.');
        } else if (line.startsWith("LIC_RESTRICTED")) {
            sb.append(messages.getObtainFailedMessage()).append(": ").append(getServerBaseUrl())
                    .append('\n').append(messages.getDeactivatedMessage());
        } else if (line.startsWith("LIC_NOT_CONFIGURED")) {
            sb.append(messages.getObtainFailedMessage()).append(": ").append(getServerBaseUrl())
                    .append('\n').append(messages.getNotConfiguredMessage());
        } else if (line.startsWith("SERVER_URL_DOES_NOT_MATCH_WITH_ACTIVATION")) {
            sb.append(messages.getObtainFailedMessage()).append(": ").append(
                    messages.getUrlMismatchMessage());
        } else {
            // The raw reply is kept so an unexpected server answer shows up in the error.
            sb.append(messages.getUnknownResponseMessage()).append(": ").append(line);
        }
        errorMessage = sb.toString();
        LOG.debug("No licenses available.");
    }

    private void startKeepAliveThread() {
        // A new thread is started only when none is running; a second grant for another user
        // reuses the existing thread.
        if (keepAliveThread == null || !keepAliveThread.isAlive()) {
            // Cleared before the start so that a stop requested for an earlier thread does not end
            // the new loop at once.
            stopRequested = false;
            keepAliveThread = new KeepAliveThread();
            keepAliveThread.start();
        }
    }

    /**
     * The server URL with any trailing license-servlet path removed, used in error messages.
     */
    String getServerBaseUrl() {
        return requestBuilder.getBaseServerUrl();
    }

    /**
     * Opens the URL with the stored credentials in one of two ways, chosen by
     * useDefaultConnection.
     */
    private InputStream openStream(String url) throws IOException {
        URL urlObject;
        Authenticator customAuthenticator = null;
        boolean authenticatorReplaced = false;
        try {
            urlObject = new URL(url);
            // Factory path: the credentials are placed in the URL's user info, where the factory
            // can read them, for example to send a Basic Authorization header.
            if (LicenseUtils.isNotBlank(credentials.getUser()) && !useDefaultConnection) {
                urlObject = URLUtil.attachUserInfo(urlObject, credentials.getUser(), credentials.getPassword().toCharArray(), true);
            }

            URLConnection urlConnection = null;

            // Default path: the JRE opens the URL, and the credentials are supplied through the
            // process-wide default Authenticator, which is swapped in for this call only.
            if (useDefaultConnection) {
                urlConnection = urlObject.openConnection();
                if (LicenseUtils.isNotBlank(credentials.getUser())) {
                    // Save the provided authenticator
                    try {
                        // The current default is read from this private static field by reflection
                        // so it can be restored afterwards; if the read fails, null is restored
                        // instead.
                        final Field theAuthenticatorField = Authenticator.class.getDeclaredField("theAuthenticator");
                        theAuthenticatorField.setAccessible(true);
                        customAuthenticator = (Authenticator) theAuthenticatorField.get(null);
                    } catch (Exception e) {
                        LOG.warn(e.getMessage(), e);
                    }
                    // Use an authenticator that supplies the current credentials
                    Authenticator.setDefault(new Authenticator() {
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(credentials.getUser(), credentials.getPassword().toCharArray());
                        }
                    });
                    authenticatorReplaced = true;
                }
            } else {
                urlConnection = connectionFactory.openConnection(urlObject);
                urlConnection.setUseCaches(false);
            }
            // connect and getInputStream run while the replacement Authenticator is installed, so
            // any authentication challenge is answered with these credentials.
            urlConnection.connect();
            return urlConnection.getInputStream();
        } finally {

            // The finally block restores the previous Authenticator even when opening the
            // connection throws.
            if (useDefaultConnection && authenticatorReplaced) {
                // Restore previous Authenticator
                Authenticator.setDefault(customAuthenticator);
            }
        }

    }


    @Override
    public synchronized void release(String username) {
        // Passes onLicenseRemovedByUser as true, so this release keeps the stored lock state.
        releaseLicense(username, true, true);
    }

    @Override
    public synchronized void releaseLicense(
            String username,
            boolean used,
            boolean onLicenseRemovedByUser) {
        // Does nothing unless a license was granted or resumed, since only then does the
        // keep-alive thread exist.
        if (keepAliveThread != null) {
            try {
                // Unless the license was removed by the user, reset the lock status
                if (!onLicenseRemovedByUser) {
                    setSessionLock(false);
                }
                // If no session is stored, release the license on the server.
                if (lockStorage.getSessionId() == null) {
                    sendRelease(username, used);
                } else {
                    // The session is locked, do not release the server side license
                    LOG.debug("License is locked. Not releasing it...");
                }

                // Remove from active licenses
                if (username == null) {
                    // A null user name releases every user at once.
                    activeLicenses.clear();
                } else {
                    activeLicenses.remove(username);
                }

                // Stops the keep-alive thread only if this release left no active licenses.
                waitKeepAliveStop();
            } catch (InterruptedException ex) {
                // Interrupted while waiting for the keep-alive thread
            }
        }
    }

    /**
     * Sends the {@code LIC_RELEASE} command.
     *
     * @param username The username.
     * @param used     TRUE if the product was used.
     */
    private void sendRelease(String username, boolean used) {
        // The release is best effort: the reply is only logged and a connection failure is
        // swallowed, so local state is cleared either way.
        String url = requestBuilder.buildReleaseUrl(sessionId, username, used);
        try {
            String line = fetchLine(url);
            LOG.debug("Release response: {} - {}", line, url);
        } catch (IOException ex) {
            LOG.debug(ex.getMessage(), ex);
        }
    }

    /**
     * Sets the stop flag, interrupts the sleeping thread so it wakes at once, and waits for it to
     * end before clearing the reference, so the next startKeepAliveThread creates a new thread.
     */
    private void waitKeepAliveStop() throws InterruptedException {
        // Test if we have any licenses
        if (activeLicenses.isEmpty()) {
            stopRequested = true;
            keepAliveThread.interrupt();
            LOG.debug("Joining...");
            keepAliveThread.join();
            LOG.debug("Joined...");
            keepAliveThread = null;
        }
    }

    /**
     * @param value A received value, as tab-separated tokens.
     *
     * @return The second token.
     */
    private static String parseMessageValue(String value) {
        // Example: "LIC_REJECTED<TAB>5<TAB>x" returns "5"; the keyword is discarded.
        StringTokenizer strtok = new StringTokenizer(value,Character.toString('\t'), false);
        strtok.nextToken(); // discard first
        return strtok.nextToken();
    }

    @Override
    public synchronized String acquireLicense(String username) throws LicenseAcquisitionException, IOException {
        // Reset our state
        errorMessage = null;
        licenseText = null;

        // Check if we have a stored server session
        String strStoredSessionId = lockStorage.getSessionId();
        // Resume path: a stored session is reused only if its license text was stored too;
        // otherwise a new license is requested. On this path the user is not added to
        // activeLicenses, so pings fall back to the user.name property as their name.
        if (strStoredSessionId != null) {
            LOG.debug("Found session ID: {}", strStoredSessionId);
            // We have a session id, resume this license
            licenseText = lockStorage.getLicenseText();
            if (licenseText != null) {
                startKeepAliveThread();
                sessionId = strStoredSessionId;
            }
        }
        // A null user name is replaced by the user.name property before the request is sent.
        if (licenseText == null) {
            // We need a new license then
            processGrantResponse(LicenseUtils.resolveUserName(username));
        }
        // Only the grant path sets errorMessage, so a resumed license never fails here.
        if (errorMessage != null) {
            throw new LicenseAcquisitionException(errorMessage);
        }
        // Runs on both paths, so a resumed session is saved again and the redundant flag read by
        // the keep-alive thread is refreshed.
        applyLicenseMode(licenseText);
        return licenseText;
    }

    private void applyLicenseMode(String licenseText) {
        try {
            // Redundancy licenses are not saved, so they are never resumed from storage later.
            redundant = BackupLicenseChecker.isRedundancyLicense(licenseText);
            if (!redundant) {
                persistSession();
            }
        } catch (IOException | AddOnException e) {
            // If the license text cannot be parsed, redundant keeps its earlier value and the
            // session is not saved.
            LOG.warn(e.getMessage(), e);
        }
    }

    /**
     * Sets a license listener.
     *
     * @param listener A listener.
     */
    @Override
    public void setListener(LicenseEventListener listener) {
        // May be null; the keep-alive thread checks for null before each notification.
        this.listener = listener;
    }

    // Just saves the current data in persistence
    private void persistSession() {
        // Stores the session ID and license text together; a stored ID makes later releases keep
        // the license on the server and lets acquireLicense resume it.
        lockStorage.saveSession(sessionId, licenseText);
    }

    private void setSessionLock(boolean locked) {
        lockStorage.setLocked(locked);
    }

    /**
     * Locks the current session.
     *
     * @return TRUE if the operation was successfully.
     */
    @Override
    public synchronized boolean lock() {
        boolean success = false;
        if (keepAliveThread != null) {
            // Runs only while the keep-alive thread exists, that is, while a session is active;
            // otherwise false is returned and the server is not contacted.
            success = lockHandler.lock(requestBuilder.buildLockUrl(sessionId));
            if (success) {
                // Just save the new state now.
                persistSession();
            }
        }
        return success;
    }

    @Override
    public synchronized boolean unlock() {
        boolean unlocked = false;
        // The handler is reset before the keep-alive check, so its state is cleared even when
        // there is no session to unlock.
        lockHandler.reset();
        if (keepAliveThread != null) {
            unlocked = lockHandler.unlock(requestBuilder.buildUnlockUrl(sessionId));
            if (unlocked) {
                // Set the 'unlocked' state as persistent to prevent locking on
                // next startup.
                setSessionLock(true);
            }
        }
        return unlocked;
    }

    @Override
    public String getLockStatus() {
        return this.lockHandler.getStatus();
    }

    @Override
    public String fetchLicenseInfo()
            throws LicenseNotConfiguredException, LicenseUrlMismatchException, LicenseRejectedException, IOException {
        // Uses LIC_TEXT_INFO, which needs no session, so this works without acquiring a license
        // first.
        String url = requestBuilder.buildTextInfoUrl(machineInfo);
        String textInfo = fetchBody(url);
        LOG.debug("Server response: {}", textInfo);
        if (textInfo != null) {
            // Trimmed so a trailing newline in the body does not defeat the exact keyword matches
            // below.
            textInfo = textInfo.trim();
        }

        // Only a body that is exactly one of these keywords is an error; any other body, including
        // an empty one, is returned as the license text.
        if ("LIC_REJECTED".equals(textInfo)) {
            String rejectedTitle = messages.getRejectedTitle().toString();
            throw new LicenseRejectedException(rejectedTitle);
        } else if ("LIC_NOT_CONFIGURED".equals(textInfo)) {
            String error = messages.getObtainFailedMessage() + ": " + getServerBaseUrl() + "\n" + messages.getNotConfiguredMessage();
            throw new LicenseNotConfiguredException(error);
        } else if ("SERVER_URL_DOES_NOT_MATCH_WITH_ACTIVATION".equals(textInfo)) {
            String error = messages.getObtainFailedMessage() + ": " + messages.getUrlMismatchMessage();
            throw new LicenseUrlMismatchException(error);
        }
        // Replaces the license text held by this client, which the keep-alive thread compares
        // later pings against.
        licenseText = textInfo;
        return licenseText;
    }

    /**
     * Pings the license server after a delay.
     */
    private class KeepAliveThread extends java.lang.Thread {

        /**
         * Keeps the session alive on the server.
         */
        KeepAliveThread() {
            super("Client Keep Alive Thread");
            // A daemon thread, so a running keep-alive never stops the JVM from exiting.
            setDaemon(true);
        }

        @Override
        public void run() {
            // The thread sleeps first, so pings come once per keepAliveDelay after the grant;
            // stopRequested is checked after each ping or interruption.
            while (!stopRequested) {
                try {
                    Thread.sleep(keepAliveDelay);
                    // Send a ping
                    String name = buildPingKey();
                    // A ping is a LIC_REQUEST that carries the current session ID.
                    String url = requestBuilder.buildRequestUrl(name, sessionId, machineInfo);
                    String line = fetchLine(url);
                    LOG.debug("PING response: {} - {}", line, url);
                    handlePingResponse(line);
                } catch (IOException | InterruptedException ex) {
                    // Failures and interruptions are logged and the loop continues; only
                    // stopRequested ends it.
                    LOG.debug(ex.getMessage(), ex);
                }
            }
        }

        private void handlePingResponse(String line) throws InterruptedException {
            // A missing reply keeps the current license, and the next ping tries again.
            if (line == null) {
                // No response, try again on the next ping
                return;
            }
            if (line.startsWith("LIC_GRANTED")) {
                String[] terms = line.split(Character.toString('\t'));
                // For a redundancy license with a stored session, a grant whose sixth field is not
                // "LIC_LOCK" clears the stored lock flag and leaves the license text unchanged;
                // any other grant may update the text.
                if (redundant && lockStorage.getSessionId() != null
                        && (terms.length < 6 || !"LIC_LOCK".equals(terms[5]))){
                    setSessionLock(false);
                }else{
                    // The license field has its vertical tabs turned back into newlines, and it
                    // replaces the current text only if it differs.
                    updateLicense(terms[2].replace((char) 0x0b, '\n'));
                }
            } else {
                // Any reply other than a grant goes to the rejection handling.
                handleRejectedPing(line);
            }
        }

        private void handleRejectedPing(String line) throws InterruptedException {
            // Ooops! A user has been kicked
            boolean rejected = line.startsWith("LIC_REJECTED");
            boolean restricted = line.startsWith("LIC_RESTRICTED");
            if (rejected || restricted) {
                // The rest of the reply after the keyword, trimmed, is taken as the user to
                // remove; for example "LIC_RESTRICTED alice" removes "alice".
                final String strRejectedOrRestrictedName = line.replace(rejected ? "LIC_REJECTED" : "LIC_RESTRICTED", "").trim();
                LOG.debug("Name of {}: {}", rejected ? "rejected" : "restricted", strRejectedOrRestrictedName);
                // An empty name, or a reply that starts with any other keyword, is ignored, and
                // pinging continues.
                if (strRejectedOrRestrictedName != null && !strRejectedOrRestrictedName.isEmpty()) {
                    // For a rejection the listener gets the second tab-separated field; a
                    // restriction passes an empty message.
                    String message = rejected? parseMessageValue(line) : "";
                    activeLicenses.remove(strRejectedOrRestrictedName);
                    if (listener != null) {
                        // restricted tells the listener whether the license was restricted rather
                        // than rejected.
                        listener.licenseCancelledByServer(restricted, message);
                    }
                    // Pinging stops once the removal leaves no active licenses.
                    waitKeepAliveStop();
                }
            }
        }

        private void updateLicense(String newLicense) {
            // The listener is notified only when the text actually changes.
            if (!newLicense.equals(licenseText)) {
                licenseText = newLicense;
                if (listener != null) {
                    listener.licenseChanged(newLicense);
                }
            }
        }

        private String buildPingKey() {
            String name = null;
            // Example: a single active user "alice" pings as "alice", while zero or two active
            // users ping as the user.name property.
            if (!redundant && !LicenseUtils.isWebApp()) {
                // Use the only active license, if there is exactly one
                if (!LicenseUtils.isWebApp() && activeLicenses.size() == 1) {
                    name = activeLicenses.getFirst();
                }
                name = LicenseUtils.resolveUserName(name);
            }
            return name;
        }
    }
}
