/*
 * Uses reflection on private fields to check that a new BaseSession starts with a DefaultHandler
 * and a payload named after its endpoint. It also checks that a payload set later gets the same
 * name and takes the second credential as its value.
 */
package a.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a.core.codec.DefaultHandler;
import a.core.codec.Payload;
import java.lang.reflect.Field;
import org.junit.Test;

public class BaseSessionTest {
    /**
     * A subclass, so the test can build a session through BaseSession's constructor.
     */
    static class Session extends BaseSession {
        Session(String account, String endpoint) { super(account, endpoint); }
    }

    /**
     * Looks the field up on the class it is given, so a private field declared in a superclass is
     * reached by passing that superclass.
     */
    private static Object field(Class<?> type, Object target, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void sessionNamesEachPayloadAfterItsEndpoint() throws Exception {
        Session session = new Session("user", "endpoint-1");
        assertTrue(field(BaseSession.class, session, "handler") instanceof DefaultHandler);
        Payload first = (Payload) field(BaseSession.class, session, "payload");
        assertEquals("endpoint-1", field(Payload.class, first, "name"));

        Payload replaced = new Payload() { };
        session.setPayload(replaced);
        session.setCredentials("token", "secret");
        assertEquals("endpoint-1", field(Payload.class, replaced, "name"));
        assertEquals("secret", field(Payload.class, replaced, "value"));
        assertEquals("token", field(BaseSession.class, session, "token"));
    }
}
