/*
 * Creates a JLinkStatic by loading the named class through the shared JLink class loader and
 * calling its no-argument constructor. Any failure returns null, including a class that is not a
 * JLinkStatic.
 */
package edu.ucsd.act.jlink;

public abstract class JLinkStaticFactory {

   public static JLinkStatic create(String class_name){
      try{

         JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader();

         Class newClass = loader.loadClass(class_name);
         return (JLinkStatic) newClass.newInstance();

      }catch(java.lang.ClassCastException cce){
         return null;
      }catch(Exception e){
         return null;
      }
   }
}
