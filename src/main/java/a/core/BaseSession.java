/*
 * Abstract session holding an account, endpoint, token and a codec payload and handler.
 * Construction installs default codec objects, and setCredentials splits its input between the
 * token field and the current payload.
 */
package a.core;

import a.core.codec.DefaultHandler;
import a.core.codec.DefaultPayload;
import a.core.codec.Handler2;
import a.core.codec.Payload;

public abstract class BaseSession implements SessionListener {
    private String account;
    private String endpoint;
    private Payload payload;
    private Handler2 handler;
    private String token;
    
    public BaseSession(String account, String endpoint) {
        this.account = account;
        this.endpoint = endpoint;
        // The endpoint must already be assigned here, because setPayload copies it into the
        // payload's name.
        this.setPayload(new DefaultPayload());
        this.setHandler(new DefaultHandler());
    }
    
    public void setPayload(Payload payload) {
        this.payload = payload;
        this.payload.setName(this.endpoint);
    }
    
    public void setHandler(Handler2 handler) {
        this.handler = handler;
    }
    
    public void setCredentials(String token, String value) {
        this.token = token;
        this.payload.setValue(value);
    }
}
