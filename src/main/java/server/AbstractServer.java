package server;

import datastructures.AbstractIncomingRequestQueue;

import datatypes.IncomingRequestQueue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import protocol.ServerProtocol;

/**
 * A thread pool server. The accept loop hands sockets to workers through a shared queue, and the
 * queue's monitor is the only lock between them.
 */
public abstract class AbstractServer
    implements Server, ServerSettings {

    /** The server socket. */
    private ServerSocket server;
    
    /** The server protocol in use. */
    private ServerProtocol protocol;

    /** The shared queue for server connections. */
    private IncomingRequestQueue queue;

    /** The worker thread pool. */
    private WorkerThread[] threads;
    
    /** The port at which this server is hosted. */
    private int port;

    /** The backlog of this server. */
    private int backlog;

    /** The number of worker threads which will be utilized. */
    private int workers;

    /** Current running value. */
    private volatile boolean running;

    /** verbose reporting value. */
    private boolean verbose = false;

    /** The minimum TCP/IP port number. */
    public static final int MINIMUM_TCP_PORT = 1024;
    
    /** The maximum TCP/IP port number. */
    public static final int MAXIMUM_TCP_PORT = 65535;

    /** The minimum number of worker threads. */
    public static final int MINIMUM_WORKERS = 1;
    
    /** The maximum number of worker threads. */
    public static final int MAXIMUM_WORKERS = 50;

    /** The minimum connection backlog. */
    public static final int MINIMUM_BACKLOG = 1;
    
    /** The maximum connection backlog. */
    public static final int MAXIMUM_BACKLOG = 25;

    /** The default connection backlog. */
    public static final int DEFAULT_BACKLOG = 10;

    /** The default number of worker threads. */
    public static final int DEFAULT_WORKERS = 10;

    /**
     * Values are stored as given. The MINIMUM and MAXIMUM constants are not applied here.
     */
    public AbstractServer(int port, int workers, int backlog) {
        this.port = port;
        this.workers = workers;
        this.backlog = backlog;
        queue = AbstractIncomingRequestQueue.getInstance();
    }

    public AbstractServer(int port, int workers) {
        this(port, workers, DEFAULT_BACKLOG);
    }

    public AbstractServer(int port) {
        this(port, DEFAULT_WORKERS);
    }

    public AbstractServer(ServerSettings settings) {
        this(settings.getPort(), settings.getWorkers(), settings.getBacklog());
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Only one protocol may be set. Every worker shares it, so handleRequest may run on several
     * threads at once.
     */
    public void setProtocol(ServerProtocol protocol)
        throws IllegalStateException {

        if (this.protocol != null)
            throw new IllegalStateException
                ("a protocol has already been set for this server...");
        if (isVerbose())
            System.out.println("AbstractServer: setting server protocol to "+
                               protocol);
        this.protocol = protocol;
    }

    /**
     * The socket is bound before the workers are started, so a failed bind leaves no worker
     * behind. Workers wait on the queue until runServer enqueues sockets.
     */
    public void startServer() throws IOException {

        if (protocol == null)
            throw new IllegalStateException
                ("no protocol has been set for this server...");

        // ServerSocket.isBound stays true after close, so a server cannot be started again once
        // stopped.
        if (server != null && server.isBound())
            throw new IllegalStateException
                ("server is already started...");

        if (isVerbose()) {
            System.out.println("AbstractServer: starting the server...");
            System.out.println("AbstractServer: binding the server socket...");
        }
        // A backlog of zero or less makes ServerSocket use its own default.
        server = new ServerSocket(port, backlog);

        if (isVerbose())
            System.out.println("AbstractServer: building the worker threads...");
        
        threads = new WorkerThread[workers];
        
        for (int i=0; i< workers; ++i) {
            threads[i] = new WorkerThread(this, queue);
            threads[i].start();
        }

        if (isVerbose())
            System.out.println("AbstractServer: server started successfully...");
    }

    /**
     * Meant to be called from a thread other than the one blocked in runServer.
     */
    public void stopServer() throws IOException {
        if (server == null || server.isClosed())
            throw new IllegalStateException
                ("server is not running...");
        if (isVerbose()) {
            System.out.println("AbstractServer: stopping the server...");
            System.out.println("AbstractServer: stopping the worker threads...");
        }
        
        // Order matters. Clear each worker's flag first, then notifyAll under the lock so waiting
        // workers recheck it and exit, then close the socket.
        for (int i=0; i< workers; ++i)
            threads[i].terminate();
        // Workers busy in handleClient finish that client first. Sockets still queued are never
        // handed out; runServer closes them once its loop ends.
        synchronized (queue) { queue.notifyAll(); }
        
        if (isVerbose())
            System.out.println("AbstractServer: closing the server socket...");
        // Closing makes the blocked accept throw, which ends runServer's loop.
        server.close();
        if (isVerbose())        
            System.out.println("AbstractServer: server shutdown was successful...");
    }

    /**
     * Blocks the calling thread until stopServer closes the socket.
     */
    public void runServer() throws IllegalStateException {

        if (protocol == null)
            throw new IllegalStateException
                ("no protocol has been set for this server...");

        if (server == null || (server != null && !server.isBound()))
            throw new IllegalStateException
                ("server has not been started...");

        if (isVerbose())
            System.out.println("AbstractServer: running the server...");
        running = true;
        
        while (running) {

            try {

                if (isVerbose())
                    System.out.println("AbstractServer: waiting for a client...");
                Socket socket = server.accept();
                
                if (isVerbose()) {
                    System.out.println("AbstractServer: incoming client connection...");
                    System.out.println("AbstractServer: notifying a worker thread...");
                }
                // Enqueue and notify under one lock, so a worker can't check for an empty queue
                // and then miss the wakeup.
                synchronized (queue) {
                    queue.enqueue(socket);
                    // Wakes a single worker. Any others stay waiting.
                    queue.notify();
                }

            } catch (IOException ex) {
                // Other accept failures are ignored and the loop keeps accepting.
                if (server.isClosed())
                    running = false;                
            }
        }
        // Nothing is enqueued after the loop and the workers are terminated, so close what is left.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                try {
                    queue.dequeue().close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Called on a worker thread, never on the accept thread.
     */
    public void handleClient(Socket socket) throws IllegalStateException {
        if (protocol == null)
            throw new IllegalStateException
                ("no protocol has been set for this server...");

        if (isVerbose())
            System.out.println("AbstractServer: handling client...");
        protocol.handleRequest(socket);
    }

    public int getPort() {
        return port;
    }
    
    /**
     * Same bound check as startServer, so this throws even after stopServer.
     */
    public void setPort(int port) {
        if (server != null && server.isBound())
            throw new IllegalStateException
                ("cannot change the port of a running server...");
        this.port = port;
    }
    
    public int getWorkers() {
        return workers;
    }
    
    public void setWorkers(int workers) {
        if (server != null && server.isBound())
            throw new IllegalStateException
                ("cannot change the worker count of a running server...");
        this.workers = workers;
    }

    public int getBacklog() {
        return backlog;
    }
        
    public void setBacklog(int backlog) {
        if (server != null && server.isBound())
            throw new IllegalStateException
                ("cannot change the backlog of a running server...");
        this.backlog = backlog;
    }

    /**
     * Takes sockets from the shared queue and passes each to the server until terminated.
     */
    private static class WorkerThread extends Thread {

        /** The server instance which we will send clients to... */
        private Server server;

        /** The incoming request queue to take requests from. */
        private IncomingRequestQueue queue;

        /** Lifecycle control; set here, so a terminate before run starts is kept. */
        private volatile boolean running = true;
    
        protected WorkerThread (Server server, IncomingRequestQueue queue) {
            this.server = server;
            this.queue = queue;
        }

        public void terminate() { running = false; }

        public void run() {
            
            // The flag is cleared only by terminate. Interrupts are printed and waiting resumes.
            while (running) {

                synchronized(queue) {
                    // stop waiting once terminated so the thread can exit
                    while (running && queue.isEmpty())
                        try {
                            queue.wait();
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                }
                
                Socket socket = null;
                // Another worker may take the socket between the two locked blocks, so emptiness
                // is checked again here.
                synchronized (queue) {
                    if (running && !queue.isEmpty())
                        socket = queue.dequeue();
                }
                
                if (socket != null)
                    server.handleClient(socket);                
            }
        }
    }
}
