/*
 * Reads and writes flat name-value config files in a Perl-style syntax. loadHash turns lines into
 * a Hashtable holding String values, String[] for @ lines and a nested Hashtable for % lines.
 * saveHashPerl writes the same three shapes back in that syntax, URL-encoding array and hash
 * parts, and saveHashNode writes a plainer, unencoded form. Call the setters before loading or
 * saving, since each method reads the delimiter, flags and namespace fields when it runs.
 */
package edu.ucsd.act.jlink.util;

import org.apache.oro.text.perl.Perl5Util;

import edu.ucsd.act.jlink.JLinkAudit;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FileParser
{
	private String		filename;
	private char delimiter = '=';
	private boolean encodeFlag = false;
	private boolean appendFlag = false;
	/**
	 * When set, saveHashPerl also writes the first element of each array as a scalar line.
	 */
	private boolean copyArrayFlag = false;
	
	private String namespace = "";

	public FileParser (String filename)
	{
		 this.filename=filename;
	}

	public void setDelimiter(char c)
	{
			this.delimiter=c;
	}
		  
	public void setNamespace(String c)
	{
			this.namespace=c;
	}	

	public void setEncodeFlag(boolean b)
	{
			this.encodeFlag=b;
	}
  
	public void setAppendFlag(boolean b)
	{
			this.appendFlag=b;
	}  

	public void setCopyArrayFlag(boolean b)
	{
			this.copyArrayFlag=b;
	}

	/**
	 * load config file values into hash table
	 * 
	 * @return inputHash hash table containing config file info
	 */
	public Hashtable loadHash() throws Exception 
	{
			Hashtable inputHash = new Hashtable();
			FileReader fileR = new FileReader (filename);
			BufferedReader fileBuf = new BufferedReader (fileR, 1024);

			String data;        

			// read the config file line by line
            while((data = fileBuf.readLine()) != null)
            {            
            	int delimiterLocation;

                // skip comments in file
                if (!data.startsWith("#"))
                {
                	// A delimiter at index 0, or no delimiter at all, means there is no name, so
                	// the line is dropped without error.
                	if ((delimiterLocation = data.indexOf(delimiter)) > 0)
                	{
                		parseData(inputHash, delimiterLocation, data);
                	}
                }
            }
            fileR.close();
            fileBuf.close();
			return inputHash;
	}
   
	/**
	 * Strips an optional prefix to find the name, then stores a value whose type follows that
	 * prefix. For example, '%Pkg::h=a,1&b,2' keeps '%Pkg' as the prefix, names the entry h and
	 * stores the hash {a=1, b=2}.
	 */
	private void parseData(Hashtable inputHash, int delimiterLocation, String data) throws Exception
	{
		//any name space labels we might find should be skipped in terms of values we read.
		String perlNamespace = null;
      	// The last :: is used, so for 'A::B::x=1' the name is x; the text before it is kept only
      	// to pick the value type.
      	if (data.indexOf("::") > 0) {
      		int lastcolon = data.lastIndexOf("::");
      		perlNamespace = data.substring(0,lastcolon);
      		data = data.substring(lastcolon + 2,data.length());
      		delimiterLocation = data.indexOf(delimiter);      		
      	} else if (data.startsWith("@")) {
JLinkAudit.audit("jlink.FileParser","read in an array in config file");      		
      		// With no namespace, a leading @ or % alone marks the type and is removed from the
      		// name.
      		perlNamespace = "@";
            data = data.substring(1,data.length());
       		delimiterLocation = data.indexOf(delimiter);
        } else if (data.startsWith("%")) {
JLinkAudit.audit("jlink.FileParser","read in a hash in config file");      		
        	perlNamespace = "%";
     		data = data.substring(1,data.length());
        	delimiterLocation = data.indexOf(delimiter);
        }
    	String name = data.substring(0, delimiterLocation);
        String value = data.substring(delimiterLocation + 1);
        
        if (perlNamespace != null)
       	{	
      		if (perlNamespace.startsWith("%"))
        	{
         		Hashtable tempHash = new Hashtable();
				StringTokenizer hashTokens = new StringTokenizer(value, "&");
                // read in key,value pairs
      			String pair;
        		while (hashTokens.hasMoreTokens())
      			{
            		pair = hashTokens.nextToken();
                // Hash pairs are split on the first comma; a pair with no comma, or with an empty
                // key, is skipped, and both halves are URL-decoded as UTF-8.
                if ((delimiterLocation = pair.indexOf(",")) > 0)
                {
	            	tempHash.put(URLDecoder.decode(pair.substring(0, delimiterLocation), "UTF-8"), URLDecoder.decode(pair.substring(delimiterLocation + 1), "UTF-8"));
      	    	}
      		  }
      		  inputHash.put(name, tempHash);
      	   }
        		
      	   else if (perlNamespace.startsWith("@"))
      	   {
        	  StringTokenizer arrayTokens = new StringTokenizer(value, "&");		
        	  // countTokens sizes the array before the loop; 'x&&y' yields two elements because
        	  // StringTokenizer skips empty tokens.
        	  String tempArray[] = new String[arrayTokens.countTokens()];
              int count = 0;
        	  while (arrayTokens.hasMoreTokens())
        	  { 
        		tempArray[count++] = URLDecoder.decode(arrayTokens.nextToken(), "UTF-8");
        	  }
        	  inputHash.put(name, tempArray);
       	   }
       	   else 
    	   {
    		// Scalars are URL-decoded only when encodeFlag is set, unlike hash and array parts,
    		// which are always decoded.
    		if (encodeFlag)
    		{
    			value = URLDecoder.decode(value, "UTF-8");
    		}
     		inputHash.put(name, value);   				 	
      	   }
        }
        else 
        {
     		if (encodeFlag)
      	    {
    			value = URLDecoder.decode(value, "UTF-8");
    		}
 		    inputHash.put(name, value);
	
        }
    }
    
	/**
	 * Writes one line per entry, prefixed $ for a String, % for a Hashtable or @ for a String[],
	 * with the namespace plus :: between prefix and name when a namespace is set.
	 */
	public void saveHashPerl(Hashtable hash) throws IOException
	{
		// With appendFlag false the file is truncated first; getBytes below uses the platform
		// default charset.
		FileOutputStream FOS = new FileOutputStream(filename, appendFlag);
		String name, value, value2, data, hashName;
		Enumeration hashKeys;
		Hashtable tempHash;
		Perl5Util perl = new Perl5Util();

		//a non-empty namespace gets the :: separator appended
		if (!namespace.equals(""))
		{
			namespace = namespace + "::";
		}

		Enumeration e = hash.keys();

		while (e.hasMoreElements())
		{
			name = (String)e.nextElement();
			Class objectType = hash.get(name).getClass();
			value = new String();
			value2 = new String();

			// This branch matches only a value whose exact class is String, and the Hashtable
			// branch only an exact Hashtable. A subclass such as Properties therefore leaves value
			// empty, and the entry is not written.
			if (objectType.isInstance(new String()))
			{
				data = new String((String)hash.get(name)); //to clone
				//using perl5util to substitute out any apostophe characters
				data = perl.substitute("s/'/\\'/g",data);
				// Scalars get their apostrophes backslash-escaped but no URL encoding, so
				// name=it's is written as $name=it\'s.
				value = "$" + namespace + name + delimiter + data;

			}
			else if (objectType.isInstance(new Hashtable()))
			{
				tempHash = (Hashtable)hash.get(name);
				//creates a % type which in perl means hash
				value = "%" + namespace + name + delimiter;
				hashKeys = tempHash.keys();
				
				while (hashKeys.hasMoreElements())
				{
					hashName = (String)hashKeys.nextElement();
					data = new String((String)tempHash.get(hashName));
					//using perl5util to substitute out any apostophe characters
					data = perl.substitute("s/'/\\'/g",data);

					// Escaping runs before URL encoding, so it's becomes it%5C%27s in the file.
					value = value + URLEncoder.encode(hashName, "UTF-8") + "," + URLEncoder.encode(data, "UTF-8");
					if (hashKeys.hasMoreElements())
					{
						value = value + "&";
					}
				}
			}
			else if (objectType.isArray())
			{
				String tempArray[] = (String[])hash.get(name);
				value = "@" + namespace + name + delimiter;

				for (int i = 0; i < tempArray.length; i++)
				{
					data = new String((String)tempArray[i]);
					//using perl5util to substitute out any apostophe characters
					data = perl.substitute("s/'/\\'/g",data);

					value = value + URLEncoder.encode(data, "UTF-8");
					// An & separates elements, but none follows the last.
					if (i < tempArray.length - 1)
					{
						value = value + "&";
					}
				}
				//with copyArrayFlag the first element is also written as a scalar
				if (copyArrayFlag)
				{
					data = new String((String)tempArray[0]);
					//using perl5util to substitute out any apostophe characters
					data = perl.substitute("s/'/\\'/g",data);
					value2 = "$" + namespace + name + delimiter + data;

				}
			}
			// Values of any other type leave value empty and produce no line.
			if (!value.equals(""))
			{
				FOS.write(value.getBytes());
				FOS.write('\n');
			}
			if (!value2.equals(""))
			{
				FOS.write(value2.getBytes());
				FOS.write('\n');
			}

		}
		FOS.close();
    }

	/**
	 * Writes each entry as name, delimiter and value, with no encoding or escaping: a hash as '%
	 * k=v,k2=v2' and an array as '@ a,b'. An entry of any other type still gets its name and
	 * delimiter, followed by an empty value.
	 */
	public void saveHashNode(Hashtable hash) throws IOException
	{
		FileOutputStream FOS = new FileOutputStream(filename, appendFlag);
		String value, name, hashName, hashValue;
		Enumeration hashKeys;
		Hashtable tempHash;

		Enumeration e = hash.keys();
		while (e.hasMoreElements())
		{
			name = (String)e.nextElement();
			Class objectType = hash.get(name).getClass();

			FOS.write(name.getBytes());
			// write(int) emits only the low byte of the delimiter char.
			FOS.write(delimiter);

			value = new String();
			if (objectType.isInstance(new String()))
			{
				value = (String)hash.get(name);
			}
			else if (objectType.isInstance(new Hashtable()))
			{
				tempHash = (Hashtable)hash.get(name);
				value = "% ";

				hashKeys = tempHash.keys();
				while (hashKeys.hasMoreElements())
				{
					hashName = (String)hashKeys.nextElement();
					hashValue = (String)tempHash.get(hashName);
					// The comma goes before every pair after the first; the first pair is detected
					// by value still being just the '% ' prefix.
					if (!value.equals("% "))
					{
						value = value + ",";
					}

					//this part is different than saveHashPerl
					value = value + hashName + "=" + hashValue;
				}
			}
			else if (objectType.isArray())
			{
				String tempArray[] = (String[])hash.get(name);
				value = "@ ";

				for (int i = 0; i < tempArray.length; i++)
				{
					if (!value.equals("@ "))
					{
						value = value + ",";
					}

					value = value + tempArray[i];
				}
			}

			FOS.write(value.getBytes());
			FOS.write('\n');
		}
		FOS.close();
	}


     String quoteIt (String str)
     {
	int loc;
	while ((loc = str.indexOf ("'")) >= 0)
	    if (loc == 0)
		str = str.substring (loc + 1);
	    else
		str = str.substring (0, loc);
	return "'" + str + "'";
    }
     
}
