package edu.ucsd.act.jlink.soap.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Session data is keyed by Thread and stays bound until removeSessionBinding runs on that same
 * thread. A pooled thread that skips it carries the old data into its next request.
 */
public class ServiceSessionManager {

	
    /**
     * The map holds a strong reference to each bound Thread until its binding is removed.
     */
    private static HashMap<Thread, Map<String,String>> threadBindings = new HashMap<Thread,Map<String,String>>();
    // guards all reads and updates of threadBindings
    private static final Object lock = new Object(); 	
    
    // binds the session data to the current thread
    public static void addSessionBinding(Map<String,String> s) throws Exception {
    	synchronized(lock) {
            threadBindings.put(Thread.currentThread(),s);	
    	}
    }
    
    // removes the session data bound to the current thread
    public static void removeSessionBinding() throws Exception {
    	synchronized(lock) {
            threadBindings.remove(Thread.currentThread());
    	}
    }

    // returns the session data bound to the current thread, or null
    public static Map<String,String> getSessionInfo() {
    	synchronized(lock) {
            Map o=threadBindings.get(Thread.currentThread());
            return o;
    	}
    }
   
}
