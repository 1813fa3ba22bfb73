/*
 * Concrete echo server returned by AbstractEchoServer.getInstance, bound to port 1515.
 */
package server;

class BasicEchoServer
    extends AbstractEchoServer
    implements Server {

    protected BasicEchoServer() {
    }
}
