package datatypes;

/**
 * Thrown to indicate that a queue is empty and cannot perform
 * the requested operation
 */ 
public class EmptyQueueException extends RuntimeException
{
}
