/*
 * Checks three uses of TaskRunnable, each chosen by its constructor arguments. The first turns a
 * Throwable into a JAR_ERROR reply on a MethodResult. The second finishes a SessionManager
 * request. The third runs a Runnable and releases a Releasable afterward. Errors are recorded by
 * the inline MethodResult. The session test fills the manager's waiting list, active list and key
 * map directly, and records dispatched requests through the callback.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import channel.MethodResult;

import holder.SessionHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import resource.Releasable;

import session.ConnectionHandle;
import session.SessionManager;
import session.SessionRequest;
import session.SessionState;

public class TaskRunnableTest {
    /**
     * One entry per error call, holding code, message and details in that order.
     */
    private final List<Object[]> errors = new ArrayList<>();
    private final MethodResult result = new MethodResult() {
        @Override public void success(Object value) { }
        @Override public void error(String code, String message, Object details) { errors.add(new Object[]{code, message, details}); }
        @Override public void notImplemented() { }
    };

    @Test
    public void errorReplyTakesTheMessageOrElseTheSimpleClassNameWithTheStackTrace() {
        // A message present becomes the reply message. Without one, as with the bare
        // UnsupportedOperationException, the simple class name is used. Details hold the stack
        // trace text, which starts with the full exception line and lists frames including this
        // test class.
        new TaskRunnable(result, new IllegalStateException("boom"), 3).run();
        new TaskRunnable(result, new UnsupportedOperationException(), 3).run();
        assertEquals("JAR_ERROR", errors.get(0)[0]);
        assertEquals("boom", errors.get(0)[1]);
        assertTrue(((String) errors.get(0)[2]).startsWith("java.lang.IllegalStateException: boom"));
        assertEquals("UnsupportedOperationException", errors.get(1)[1]);
        assertTrue(((String) errors.get(1)[2]).contains("TaskRunnableTest"));
    }

    /**
     * Builds a request whose session, stored under key, holds a connection handle with the given
     * ready flag.
     */
    private static SessionRequest request(Object key, boolean ready) {
        ConnectionHandle handle = new ConnectionHandle();
        handle.ready = ready;
        SessionRequest request = new SessionRequest(() -> { });
        request.session = new SessionState(key, new SessionHolder(handle), () -> { });
        return request;
    }

    @Test
    public void finishedRequestIsDispatchedBeforeTheWaitingOnesAndAnUnreadySessionLosesItsKey() {
        List<SessionRequest> dispatched = new ArrayList<>();
        SessionManager manager = new SessionManager(dispatched::add);
        SessionRequest waiting1 = request("w1", true), waiting2 = request("w2", true);
        SessionRequest unready = request("k", false), ready = request("r", true);
        manager.waitingRequests.add(waiting1);
        manager.waitingRequests.add(waiting2);
        manager.activeRequests.add(unready);
        manager.activeRequests.add(ready);
        manager.sessionsByKey.put("k", unready.session);
        manager.sessionsByKey.put("r", ready.session);

        // Finishing the unready request dispatches it first and then both waiting requests in any
        // order, which is why a set comparison is used, for 3 in total. It also drops the request
        // from the active list and its key from the map.
        new TaskRunnable(manager, unready, 7).run();
        assertSame(unready, dispatched.get(0));
        assertEquals(new HashSet<>(List.of(waiting1, waiting2)), new HashSet<>(dispatched.subList(1, dispatched.size())));
        assertEquals(3, dispatched.size());
        assertFalse(manager.activeRequests.contains(unready));
        assertFalse(manager.sessionsByKey.containsKey("k"));

        dispatched.clear();
        // Finishing a ready request dispatches only that request here and keeps its session mapped
        // under "r".
        new TaskRunnable(manager, ready, 7).run();
        assertEquals(List.of(ready), dispatched);
        assertTrue(manager.sessionsByKey.containsKey("r"));
    }

    @Test
    public void releaseRunsWhetherOrNotTheRunnableThrows() {
        AtomicInteger releases = new AtomicInteger();
        Releasable releasable = releases::incrementAndGet;
        // Release happens once after a normal run and once more when the runnable throws. The
        // exception still reaches the caller with its message unchanged.
        new TaskRunnable(releasable, (Runnable) () -> { }, 25).run();
        assertEquals(1, releases.get());
        try {
            new TaskRunnable(releasable, (Runnable) () -> { throw new IllegalStateException("fail"); }, 25).run();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("fail", expected.getMessage());
        }
        assertEquals(2, releases.get());
    }
}
