package edu.ucsd.act.jlink.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * This class extends the Map class to be able to track multiple values for 
 * a single key value.
 */
public class StackMap extends HashMap
{
    /**
     * Each key maps to a Stack of its values, oldest at the bottom. Inherited methods not
     * overridden here, such as size, values and containsValue, see those Stack objects, so size
     * counts keys rather than values.
     */
    private static final long serialVersionUID = -401169453970843511L;

    /**
     * Constructs an empty HashMap with a default capacity and load factor, which is 0.75.
     * 
     */
    public StackMap()
    {
        super();
    }

    /**
     * Constructs an empty HashMap with the specified initial capacity and the default load factor (0.75).
     * 
     * @param initialCapacity
     */
    public StackMap( int initialCapacity )
    {
        super( initialCapacity );
    }
    
    /**
     * Constructs an empty HashMap with the specifed initial capacity and load factor. 
     * The actual capacity rounded to the next power of 2.
     * @param initialCapacity (rounded up to nearest power of 2)
     * @param loadFactor
     */
    public StackMap( int initialCapacity, float loadFactor )
    {
        super( initialCapacity, loadFactor );
    }
    
    /**
     * Constructs an new map with the keys from the original map. These keys 
     * will have the values are they were last set.  Changes to this map will
     * not affect the original map. 
     * @param map
     */
    public StackMap( Map map )
    {
        Iterator entries = map.entrySet().iterator();
        while ( entries.hasNext() )
        {
            Map.Entry entry = ( Map.Entry ) entries.next();
            // Each entry becomes a one-value stack. If a StackMap is passed with the static type
            // Map, this constructor runs and the single value stored is the source's whole Stack.
            put( entry.getKey(), entry.getValue() );
        }
    }

    /**
     * Constructs an new map using the internal structure of the source 
     * StackMap. Subsequent updates to either map will not effect the 
     * other map. That is, later puts will over written earlier values 
     * within each map, but will not be effected by values being changed 
     * within the other map.
     * @param map
     */
    public StackMap( StackMap map )
    {
        Iterator entries = map.entrySet().iterator();
        while ( entries.hasNext() )
        {
            Map.Entry entry = ( Map.Entry ) entries.next();
            Stack values = ( Stack )entry.getValue();
            for( int i=0; i<values.size(); i++ )
            {
                // Values are pushed bottom first, so the copy keeps the same order and top value.
                // The copy holds new Stack objects, but the values in them are shared.
                put( entry.getKey(), values.get(i) );   
            }
        }
    }

    /**
     * Pushes a value for a key on the stack.
     * @param key
     * @param value
     */
    private synchronized void push( Object key, Object value )
    {
        // super.get yields the raw Stack; the overridden get would return only its top value.
        Stack maps = ( Stack )super.get( key );
        if ( maps == null )
        {
            maps = new Stack();
            // super.put stores the Stack itself; the overridden put would push it as a value.
            super.put( key, maps );
        }
        maps.push( value );   
    }
    
    /**
     * Pops a value for a key off of the stack.
     * @return the value removed
     */
    private synchronized Object pop( Object key )
    {
        Stack maps = ( Stack )super.get( key );
        if ( maps != null )
        {
            // Remove key if the list of values is going to be empty.
            if( maps.size() == 1 )
                super.remove( key );
            
            // The key is dropped before its last value leaves, so no key ever maps to an empty
            // Stack and peek never meets one.
            return maps.pop();
        }
        return null;
    }
    
    /**
     * Gets the last value put for a key. 
     * @return the value for the input key 
     */
    private synchronized Object peek( Object key )
    {
        Stack maps = ( Stack )super.get( key );
        if ( maps != null )
            return maps.peek();
          
        return null;
    }

    /**
     * Gets the last value put for a key. 
     * @return the value last set for the input key 
     */
    public Object get( Object key )
    {
        return peek( key );
    }

    /**
     * Store a value for the key.
     * @return previous value for the key 
     */
    public Object put( Object key, Object value )
    {
        // Like Map.put, the previous top is returned, but it stays below the new value.
        Object old = peek( key );
        push( key, value );
        return old;
    }

    /**
     * Will remove the value last set for a key. 
     * Will continue removing values until all
     * values have been removed for the key. Will
     * restore the previous value so it can be
     * retrieved using the get method.
     * @return the value for the input key 
     */
    public Object remove( Object key )
    {
        // Only the top value goes. After put(k,a) and put(k,b), remove(k) returns b and get(k)
        // returns a; a second remove returns a and deletes k.
        return pop( key );
    }

    /**
     * @return count of the number of values that key has.
     */
    public int countValues( Object key )
    {
        Stack maps = ( Stack )super.get( key );
        if ( maps != null )
            return maps.size();
          
        return 0;
    }
    /**
     * @return String of the HashMap represented this class.
     */    
    public String toString()
    {
        String result = "";
        result += "{";
        Map.Entry entry = null;
        Iterator entries = entrySet().iterator();
        while (entries.hasNext()) 
        {
            entry = (Map.Entry)entries.next();
            result += entry.getKey() + "=[";
            Stack values = ( Stack )entry.getValue();
            for( int i=0; i<values.size(); i++ )
            {
                result += values.get(i);   
                if (i != (values.size() - 1))
                    result += ",";
            }
            result += "]";
        }
        result += "}";
        return result;
    }

}
