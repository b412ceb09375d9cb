package edu.ucsd.act.business;

import edu.ucsd.act.jlink.JLinkAudit;

import java.util.LinkedList;
import java.util.List;

/**
 * ProcessorQueue is what it sounds like - a Java-mediated way to queue up
 * business objects to be saved in the background by worker threads, with
 * results reported to the ProcessorQueueListener listener class.
 * 
 * Note a ProcessorQueueListener must implement the <code>notify</code>
 * method.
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

public class ProcessorQueue
implements Runnable		
{		

	private static final boolean DEBUG = false;

	private static void debugout(String pMessage)
	{
		if (DEBUG)
		{
			JLinkAudit.audit("js.jlink.business.ProcessorQueue", pMessage);
		}
	}

	private static void debugerr(Exception pException)
	{
		JLinkAudit.audit("jlink.ProcessorQueue", pException);
	}



	private List queue = new LinkedList();
	private int counter = 1;
	private int threadNo = -1;
	private boolean running = true;
	private int numThreads = 10;
	/**
	 * Static, so the listener of the most recently built queue gets events from the workers of
	 * every queue.
	 */
	private static ProcessorQueueListener listener;
	/**
	 * Workers point this at the creating queue so that active counts land where waitForQueue reads
	 * them.
	 */
	private ProcessorQueue parent = this;
	private int active = 0;

	private void startQueue()
	{
	queue = new LinkedList();
	for (int i=0;i<this.numThreads;i++)
		{
		// All workers share this one list, which is also the monitor for every wait and notify.
		ProcessorQueue worker = new ProcessorQueue(i,this.queue);
		worker.parent = this;
		Thread t = new Thread(worker);
		t.start();
		}
	}

	public ProcessorQueue(int numThreads, ProcessorQueueListener listener)
	{
	this.numThreads = numThreads;
	ProcessorQueue.listener = listener;
	this.startQueue();
	}

	private ProcessorQueue(int no, List queue)
	{
	this.queue = queue;
	this.threadNo=no;
	debugout("ProcessorQueue Thread Started... :"+no);			
	}
		
	public void processRequest(BusinessObject request)
	{
	// close the pressure valve if we overreach
	  try
	  {
	  // Above 500 queued requests the caller sleeps 5 + size/100 ms, so 800 queued gives 13 ms.
	  if (this.queue.size()>500)
		  { 
		  Thread.sleep(5+(this.queue.size()/100)); 
		  }
	  } catch (InterruptedException ix) { };
		
	while (this.queue.size()>1000)
	{
	// block while the queue has a size over 1000
	// for now we'll limit it here for performance / ram AND let's this thread block
	};
	synchronized (this.queue)
	{
	// Requests go on the tail and workers take index 0, so saves start in arrival order.
	this.queue.add(this.queue.size(),request);
	this.queue.notifyAll();
	}
	}

	public boolean isQueueEmpty()
	{
	return this.queue.isEmpty();
	}

	public void waitForQueue()
	{
	synchronized (this.queue)
	{
	// Returns only when the list is empty and no worker is mid-save. The 5 second timeout rechecks
	// even if a notify is missed.
	while (!this.queue.isEmpty() || this.active>0)
	  {
	  try
		  {
		  this.queue.wait(5000);
		  }
	  catch (InterruptedException ix)
		  {
		  }
	  }
	}
	}
		
	public void run()
	{
	while (this.running)
	{
		BusinessObject request = null;
			
		synchronized (this.queue)
		{
		// The loop guards against spurious wakeups and against another worker taking the request
		// first.
		while (this.queue.isEmpty())
		  {
		  try
		  {
			this.queue.wait();
		  }
		  catch (InterruptedException ignore)
		  {
		  }
		  }
		 request = (BusinessObject)this.queue.remove(0);
		 // Incremented under the same lock as the removal, so waitForQueue never sees an empty
		 // queue and zero active while a save is running.
		 this.parent.active++;
	  }
	  try
	  {
		debugout("Thread "+this.threadNo+" Handled Request: "+request.toString());
		request.save();
		this.counter++;
		listener.notify(new ProcessorQueueEvent("Thread "+this.threadNo+" Handled Request: "+request.toString()));
	  }
	  catch (Exception e)
		{
		debugerr(e);
		listener.notify(new ProcessorQueueEvent(e));
		// Any failed save notifies the listener, then ends the whole process with status 9.
		System.exit(9);
		}
	  finally
		{
		// The decrement and notifyAll happen under the lock so that waitForQueue wakes and
		// rechecks.
		synchronized (this.queue)
		  {
		  this.parent.active--;
		  this.queue.notifyAll();
		  }
		}
	  }
	}
}
