package server;

/**
 * Base for the echo server; fixes the port at DEFAULT_PORT and leaves protocol choice to the
 * caller.
 */
public abstract class AbstractEchoServer
    extends AbstractServer
    implements Server {    

    /** The default port at which the echo server will be hosted. */
    public static final int DEFAULT_PORT = 1515;

    /** Construct an echo server instance bound to the default port. */
    public AbstractEchoServer() {
        // Goes through AbstractServer(int), so DEFAULT_WORKERS and DEFAULT_BACKLOG apply.
        super (DEFAULT_PORT);
    }

    /**
     * Get an instance of the echo server implementation.
     * 
     * @return an instance of the echo server implementation
     */
    public static AbstractEchoServer getInstance() {
        // A new, unstarted instance on every call, with no protocol set.
        return new BasicEchoServer();
    }
}
