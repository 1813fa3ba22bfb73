/*
 * Mutable holder of port, worker count and backlog, read once by AbstractServer's settings
 * constructor when a server is built.
 */
package server;

public class BasicServerSettings
    implements ServerSettings {

    /**
     * No range checks are made here, and unset fields stay 0.
     */
    private int port;

    private int workers;

    private int backlog;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getWorkers() {
        return workers;
    }

    public void setWorkers(int workers) {
        this.workers = workers;
    }

    public int getBacklog() {
        return backlog;
    }

    public void setBacklog(int backlog) {
        this.backlog = backlog;
    }    
}
