/*
 * Settings holder adding the HTTP root string, which AbstractHttpServer passes to its protocol in
 * setProtocol.
 */
package server;

public class BasicHttpServerSettings
    extends BasicServerSettings
    implements HttpServerSettings {

    /**
     * Stays null until setHttpRoot is called.
     */
    private String httpRoot;

    public String getHttpRoot() {
        return httpRoot;
    }

    public void setHttpRoot(String httpRoot) {
        this.httpRoot = httpRoot;
    }
}
