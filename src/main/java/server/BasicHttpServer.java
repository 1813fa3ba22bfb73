/*
 * Concrete HTTP server that AbstractHttpServer.getInstance builds from the given settings.
 */
package server;

class BasicHttpServer
    extends AbstractHttpServer
    implements Server {
    
    protected BasicHttpServer(HttpServerSettings settings) {
        super(settings);
    }    
}
