package datastructures;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import datatypes.EmptyQueueException;
import datatypes.IncomingRequestQueue;

import java.net.Socket;

import org.junit.Test;

/**
 * Tests the request queue that the server's accept loop and workers share.
 */
public class RequestQueueTest
{
	/**
	 * Sockets leave in the order they came, and an empty queue refuses a dequeue.
	 */
	@Test
	public void firstInFirstOutThenEmpty()
	{
		IncomingRequestQueue queue = AbstractIncomingRequestQueue.getInstance();
		Socket first = new Socket();
		Socket second = new Socket();
		queue.enqueue(first);
		queue.enqueue(second);
		assertSame(first, queue.dequeue());
		assertSame(second, queue.dequeue());
		assertTrue(queue.isEmpty());
		assertThrows(EmptyQueueException.class, queue::dequeue);
	}
}
