/*
 * Queues job requests and runs them one at a time on a single background thread that the first
 * request starts. For each job the worker prints and writes it, runs a shell command, reads the
 * command's output, then polls until a marker file is gone, which it takes as completion. JCLX
 * jobs name their own command and file, while other jobs use fixed defaults. Failures are audited
 * and mailed, and the worker then goes on to the next job.
 */
package edu.ucsd.act.jlink.jcl;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.util.SendMail2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class JCLManager implements Runnable {

   /**
    * Text of the last mailed message; sendSystemMessage compares against it to drop immediate
    * repeats.
    */
   private static String lastMessage = "no message";

   /**
    * How long the completion poll waits for the file to vanish, in milliseconds: 60000 is one
    * minute.
    */
   private long INTERVAL = 60000;
   /**
    * FIFO queue shared by processRequest, which adds to it, and run, which takes from it; guarded
    * by its own monitor.
    */
   private static List pool = new LinkedList();
   private static Thread jclman = null;
   private static boolean running = false;
   private static boolean DEBUG = true;

   private static void debugout(String message) {
      if(DEBUG) {
         JLinkAudit.audit("jlink.JCLManager", message);
      }
   }

   private JCLManager() {
   }

   /**
    * Starts the worker on the first call, then appends the request at the queue tail and wakes the
    * waiting worker; it returns without waiting for the job to run.
    */
   public static void processRequest(JCL request)  {

      if(jclman == null && (!running)) {
         debugout("Starting JCLManager Manager Thread ...");
         jclman = new Thread(new JCLManager());
         jclman.start();
         running = true;
      }

      synchronized(pool) {
         pool.add(pool.size(), request);
         pool.notifyAll();
      }
   }

   public void run() {
      JCL jcl = null;
      StringBuffer sb = null;

      while (true) {
         // get the next task to be processed
         synchronized(pool) {
            while (pool.isEmpty()) {
               try {
                  pool.wait();
               } catch (InterruptedException e) {
               }
            }
            jcl = (JCL)pool.remove(0);
         }

         sb = new StringBuffer(200);
         InputStream in = null;
         try {
            debugout("Processing JCLManager Request for: "+jcl.getPid());
            jcl.printJCL();
            jcl.writeJCL();
            String ftpcmd = "/bin/sh /export/home/nobody/.pwd-uship";
            if(jcl instanceof JCLX) {
               ftpcmd = ((JCLX)jcl).getCommand();
            }

            Process child = Runtime.getRuntime().exec(ftpcmd);
            in = child.getInputStream();
            int c;
            if ((c = in.read()) != -1) {
               while((c = in.read()) != -1) {
                  sb.append((char)c);
               }
            }

            debugout("JCLManager Process Ouput: "+sb);

            // Poll until the file is gone, giving up after INTERVAL ms
            long timestamp = System.currentTimeMillis();
            File f = null;
            if(jcl instanceof JCLX) {
               f = new File(((JCLX)jcl).getFileName());
            } else {
               f = new File("/opt2/act/secured/servlets/edu/ucsd/act/sis/uship/Copy.txt");
            }
            // The file's removal signals completion; the loop keeps checking until the file is
            // gone or INTERVAL has elapsed, then throws so that the error mail is sent.
            while(f.exists()) {
               if(System.currentTimeMillis()-timestamp>INTERVAL) {
                  throw new Exception("JCLManager Wait Timeout");
               }
            }

         } catch (IOException e) {
            sendSystemMessage("Error", e+"\n\n" + jcl.getJCLString()+"\nProcess Output:\n"+sb);
            debugout("EXP:"+e);
         } catch(Exception e) {
            sendSystemMessage("Error", e+"\n\n" + jcl.getJCLString()+"\n*** Process Output:\n"+sb);
            debugout("EXP:"+e);
         } finally {
            try { in.close(); } catch(Exception e) {}
         }
      }
   }

   /**
    * Mails the message to the fixed receivers under a subject built from type, host name and time,
    * using UNKNOWN for the host when the lookup throws. A message equal to the previous one is not
    * sent, so a repeating failure mails once until a different message comes between.
    */
   public static void sendSystemMessage(String type, String message) {

      if(message.equals(lastMessage)) {
         lastMessage = message;
         return;
      }

      String server = "SERVER UNKNOWN";
      Date today = new Date();
      String subject = "JCLManager DEFAULT ERROR MESSAGE";
      String[] receivers = new String[2];
      receivers[0] = "middleware-team@mail.example";
      receivers[1] = "ops-contact@mail.example";

      try {
         server = JLinkJndi.getHostName(true);
         subject = "JCLManager "+type+" on "+server+" at "+today;
      } catch(Exception ex) {
         subject = "JCLManager "+type+" on UNKNOWN at "+today;
      }

      SendMail2.sendMessage("middleware-team@noreply.example",
                            receivers,
                            subject,
                            subject+"\n"+type+" Message: "+message+"\n\n");
      lastMessage = message;
   }
}
