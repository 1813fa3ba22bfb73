/*
 * Drives the HTTP server's setProtocol, startServer, runServer and stopServer calls and checks the
 * order they demand. One test starts and at once stops servers many times while runServer runs on
 * another thread, then waits for the worker threads to end; the other makes each call out of order
 * and expects IllegalStateException.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import protocol.HttpProtocolFactory;

/**
 * Tests the server's start, run and stop order through the library calls.
 */
public class ServerLifecycleTest {

    /** A server on a free port with the given number of workers and no protocol. */
    private static AbstractHttpServer newServer(int workers) {
        HttpServerSettings settings = new BasicHttpServerSettings();
        settings.setPort(0);
        settings.setWorkers(workers);
        settings.setBacklog(5);
        settings.setHttpRoot(".");
        return AbstractHttpServer.getInstance(settings);
    }

    /** The worker threads still alive in this JVM. */
    private static long liveWorkers() {
        // Workers are found by the nested class name, so if that class is renamed the count is
        // always zero and the wait below passes without checking anything.
        return Thread.getAllStackTraces().keySet().stream()
            .filter(t -> t.getClass().getName().equals("server.AbstractServer$WorkerThread"))
            .filter(Thread::isAlive).count();
    }

    /** stopServer from another thread ends runServer and every worker, however soon it comes. */
    @Test
    public void stopEndsRunServerAndEveryWorker() throws Exception {
        // stopServer follows runner.start with no wait, so it may arrive before or during
        // runServer; 25 cycles vary that timing.
        for (int cycle = 0; cycle < 25; ++cycle) {
            AbstractHttpServer server = newServer(8);
            server.setProtocol(HttpProtocolFactory.getServerInstance());
            server.startServer();
            Thread runner = new Thread(server::runServer);
            runner.start();
            server.stopServer();
            // The bounded join turns a hung runServer into a failed assertion instead of a blocked
            // suite.
            runner.join(5000);
            assertFalse(runner.isAlive());
        }
        // Workers may still be winding down after runServer returns, so the count is polled every
        // 20 ms for up to 5 seconds.
        long deadline = System.currentTimeMillis() + 5000;
        while (liveWorkers() > 0 && System.currentTimeMillis() < deadline)
            Thread.sleep(20);
        assertEquals(0, liveWorkers());
    }

    /** Each call out of order throws IllegalStateException and says why. */
    @Test
    public void misuseThrowsIllegalState() throws Exception {
        AbstractHttpServer server = newServer(1);
        assertThrows(IllegalStateException.class, server::runServer);
        assertThrows(IllegalStateException.class, server::startServer);
        assertThrows(IllegalStateException.class, server::stopServer);
        server.setProtocol(HttpProtocolFactory.getServerInstance());
        assertTrue(assertThrows(IllegalStateException.class,
            () -> server.setProtocol(HttpProtocolFactory.getServerInstance()))
            .getMessage().contains("already"));
        // A protocol alone is not enough: runServer still needs startServer first.
        assertThrows(IllegalStateException.class, server::runServer);

        server.startServer();
        try {
            assertThrows(IllegalStateException.class, server::startServer);
            assertTrue(assertThrows(IllegalStateException.class, () -> server.setPort(2000))
                .getMessage().contains("port"));
            assertTrue(assertThrows(IllegalStateException.class, () -> server.setWorkers(2))
                .getMessage().contains("worker"));
            assertTrue(assertThrows(IllegalStateException.class, () -> server.setBacklog(2))
                .getMessage().contains("backlog"));
        } finally {
            // Stopping in finally frees the server even when an assertion fails, and a second stop
            // afterwards must throw.
            server.stopServer();
        }
        assertThrows(IllegalStateException.class, server::stopServer);
    }
}
