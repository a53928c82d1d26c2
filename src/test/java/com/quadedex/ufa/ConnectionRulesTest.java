/*
 * Checks how ConnectionHelper's httpGet delivers answers to a RequestReceiver. Each answer is
 * recorded with its status, request id, body and the thread it ran on, and the tests wait on that
 * record through AppDriver. One test walks through a closed port, a served list and an HTTP error
 * in turn. The other cancels a request and confirms that nothing arrives even after the server has
 * seen it.
 */
package com.quadedex.ufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.conn.RequestEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** ConnectionHelper's answers: status codes, the request id, the main thread, and cancel. */
@RunWith(UfaTestRunner.class)
public class ConnectionRulesTest {

    private final AppDriver app = new AppDriver();
    private final List<Object[]> answers = new ArrayList<>();
    /**
     * Records the calling thread as well, so the main-thread check can compare it. Answers are
     * appended in arrival order, which the index-based checks below rely on.
     */
    private final ConnectionHelper.RequestReceiver receiver = (status, reqId, response) ->
            answers.add(new Object[] {status, reqId, response, Thread.currentThread()});

    @Test
    public void answersComeOnTheMainThreadWithTheirRequestIdAndStatus() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port, and closing the socket at once leaves
        // that port with no listener, so the request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ConnectionHelper.obtainInstance().httpGet("http://127.0.0.1:" + closedPort + "/x", 7, receiver);
        app.waitFor("the closed port's answer", () -> answers.size() == 1);
        assertEquals(ConnectionHelper.STATUS_NETWORK_ERROR, answers.get(0)[0]);
        assertEquals(7, answers.get(0)[1]);
        assertSame(Looper.getMainLooper().getThread(), answers.get(0)[3]);

        String url = Api.countryList(RuntimeEnvironment.getApplication());
        ConnectionHelper.obtainInstance().httpGet(url, 2, receiver);
        app.waitFor("the server's answer", () -> answers.size() == 2);
        assertEquals(ConnectionHelper.STATUS_OK, answers.get(1)[0]);
        assertTrue(((String) answers.get(1)[2]).contains("countryList"));

        // Only the next countryList request gets the 500; the request above already had its normal
        // answer.
        app.server.httpErrorNext("countryList", 500);
        ConnectionHelper.obtainInstance().httpGet(url, 1, receiver);
        app.waitFor("the HTTP error", () -> answers.size() == 3);
        // Any status other than the two named ones passes, so this does not pin which code an HTTP
        // error maps to; the body is dropped either way.
        assertTrue((int) answers.get(2)[0] != ConnectionHelper.STATUS_OK && (int) answers.get(2)[0] != ConnectionHelper.STATUS_NETWORK_ERROR);
        assertNull(answers.get(2)[2]);
    }

    @Test
    public void aCanceledRequestDeliversNothing() {
        RequestEntity request = ConnectionHelper.obtainInstance()
                .httpGet(Api.countryList(RuntimeEnvironment.getApplication()), 0, receiver);
        request.canceled(true);
        // Waiting for the server's record shows the request was still sent after the cancel;
        // settle then gives any late answer a chance to arrive before the count is checked.
        app.waitFor("the request to reach the server", () -> app.server.requests().size() == 1);
        app.settle();
        assertEquals(0, answers.size());
    }
}
