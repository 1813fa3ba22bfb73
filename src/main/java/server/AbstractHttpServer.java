package server;

import protocol.HttpServerProtocol;
import protocol.ServerProtocol;

/**
 * Base for the HTTP server; port, workers and backlog come from the settings object.
 */
public abstract class AbstractHttpServer
    extends AbstractServer {

    /** The server settings in use. */
    private HttpServerSettings settings;

    public static final int DEFAULT_PORT = 8080;

    public static final String DEFAULT_ROOT = ".";
    
    public AbstractHttpServer(HttpServerSettings settings) {
        super(settings);
        // Kept so the document root is read from settings when setProtocol runs, not at
        // construction.
        this.settings = settings;
        
    }

    /**
     * Get an instance of the http server implementation.
     * 
     * @return an instance of the http server implementation
     */
    public static AbstractHttpServer getInstance(HttpServerSettings settings) {
        return new BasicHttpServer(settings);
    }

    /**
     * The protocol must be an HttpServerProtocol. The superclass rejects a second protocol, so the
     * root is applied once.
     */
    public void setProtocol(ServerProtocol protocol) {
        super.setProtocol(protocol);
        ((HttpServerProtocol) protocol).setRoot(this.settings.getHttpRoot());       
    }
}
