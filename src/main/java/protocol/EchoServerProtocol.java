package protocol;

/**
 * Extends the basic ServerProtocol with respect to
 * an echo server
 */
public interface EchoServerProtocol extends ServerProtocol
{
	// no additional methods
}
