package server;

import java.io.IOException;
import java.net.Socket;

import protocol.ServerProtocol;

/**
 * Call order in AbstractServer: setProtocol, then startServer, then runServer, whose loop
 * stopServer ends; worker threads call handleClient.
 */
public interface Server {

    public void setProtocol(ServerProtocol protocol);

    public void startServer() throws IOException;
    public void stopServer() throws IOException;
    public void runServer();
    public void handleClient(Socket socket);    
}
