package server;

/**
 * Port, worker and backlog settings; AbstractServer's setters reject changes once its socket is
 * bound.
 */
public interface ServerSettings {

    public int getPort();
    public void setPort(int port);
    
    public int getWorkers();
    public void setWorkers(int workers);
    
    public int getBacklog();
    public void setBacklog(int backlog);    
}
