/*
 * Tests the single ConnectionPool: keyed connections go back for reuse on release, keyless ones
 * are closed on release, and discard and closeAll close the connections they remove. Also checks
 * the connection key format and the request id counter.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConnectionPoolTest {

    /**
     * Every test works on the same shared instance, so each uses its own key.
     */
    private final ConnectionPool pool = ConnectionPool.getInstance();

    @Test
    void releasedConnectionIsHandedOutAgain() throws Exception {
        assertSame(pool, ConnectionPool.getInstance());
        PooledConnection c = pool.acquireConnection("reuse", true);
        assertEquals("reuse", c.getKey());
        pool.release(c);
        assertSame(c, pool.acquireConnection("reuse", true));
        // A released connection is handed out once; the next acquire with the same key gets a new
        // one.
        assertNotSame(c, pool.acquireConnection("reuse", true));
    }

    @Test
    void keylessConnectionIsClosedOnRelease() throws Exception {
        PooledConnection c = pool.acquireConnection("keyless", false);
        assertNull(c.getKey());
        pool.release(c);
        assertTrue(c.isClosed());
        assertNotSame(c, pool.acquireConnection("keyless", false));
    }

    @Test
    void discardAndCloseAllCloseConnections() throws Exception {
        PooledConnection c = pool.acquireConnection("close", true);
        pool.release(c);
        pool.discard(c);
        assertTrue(c.isClosed());
        PooledConnection d = pool.acquireConnection("close", true);
        assertNotSame(c, d);
        pool.release(d);
        pool.closeAll();
        assertTrue(d.isClosed());
        assertNotSame(d, pool.acquireConnection("close", true));
    }

    @Test
    void keyHidesSecretsAndIdsCountUp() throws Exception {
        // The key keeps the URL's scheme, host and port, drops the path, and holds the password
        // only as its hashCode.
        assertEquals("U>https://h:8443&A>u&C>" + "pw".hashCode() + "&ISSL>",
                ConnectionPool.buildConnectionKey("https://h:8443/x", "u", "pw", "", true));
        int id = ConnectionPool.nextRequestId();
        assertEquals(id + 1, ConnectionPool.nextRequestId());
    }
}
