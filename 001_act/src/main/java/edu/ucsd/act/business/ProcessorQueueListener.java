package edu.ucsd.act.business;

/**
 * ProcessorQueueListener for ProcessorQueue.
 *
 * <p>
 * For Example: 
 * 
 * <p><code>
 * main(String[] args) throws Exception
 * 		{
 * 		ProcessorQueue pq = new ProcessorQueue(5,new ProcessorQueueImpl());
 * 		MyOldBO bo = new MyOldBO();
 * 		bo.setValue("VALUE",086);
 * 		pq.processRequest(bo);
 * 		pq.waitForQueue();
 * 		System.exit(0);
 * 		}
 * </code>
 * 
 * private static class ProcessorQueueImpl
 * 	 extends Object
 * 	 implements ProcessorQueueListener
 * 	{
 * 	public void notify(ProcessorQueueEvent pqe)
 * 	  {
 * 	  System.out.println("PQ EVENT "+pqe.getMessage());
 * 	  }
 * 	}
 *
 * 
 */

public interface ProcessorQueueListener
{
/**
 * Called on worker threads, once per handled request or failure. Several workers may call it at
 * the same time.
 */
public void notify(ProcessorQueueEvent pEvent);
}
