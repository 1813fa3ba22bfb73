package protocol;

/**
 * Extends the basic ClientProtocol with respect to an
 * echo server. An echo server reflects messages back to the
 * client.
 */ 
public interface EchoClientProtocol extends ClientProtocol
{
	// no additional methods
}
