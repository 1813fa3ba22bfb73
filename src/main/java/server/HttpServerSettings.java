package server;

/**
 * Server settings plus the HTTP root that HTTP servers pass to their protocol.
 */
public interface HttpServerSettings
    extends ServerSettings {

    public String getHttpRoot();
    public void setHttpRoot(String httpRoot);
}
