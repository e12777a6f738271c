package ro.dalvetec.ecss.webapp;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;
import ro.dalvetec.ecss.extensions.api.webapp.WebappMessagesProvider;

public class ModelRegistry implements WebappMessagesProvider {

    private final List<WebappMessage> messages = new ArrayList<>();
    
    public ModelRegistry() {
        // Drops request-context messages queued before this registry existed, so they never appear
        // in it.
        clearMessages();
    }
    
    public void addMessage(WebappMessage message) {
        messages.add(message);
    }
    
    /**
     * Clear the messages and take the pending ones of the request context without keeping them.
     */
    @Override
    public void clearMessages() {
        messages.clear();

        RequestContext.takeMessages();
    }

    /**
     * Return a copy of the messages, after adding the pending ones of the request context.
     */
    @Override
    public List<WebappMessage> getMessages() {
        // Pending request messages are kept in the registry, so later calls return them again
        // until clearMessages. A null result means nothing is pending. The returned list is a
        // copy.
        List<WebappMessage> sessionMessages = RequestContext.takeMessages();
        if (sessionMessages != null) {
            messages.addAll(sessionMessages);
        }

        return new ArrayList<>(messages);
    }
}
