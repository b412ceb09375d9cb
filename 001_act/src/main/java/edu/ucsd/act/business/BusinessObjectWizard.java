package edu.ucsd.act.business;

import edu.ucsd.act.jlink.JLinkAudit;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class BusinessObjectWizard {
	private static final boolean DEBUG = false;

	private static void debugout(String pMessage) {
		if (DEBUG) {
			JLinkAudit.audit("js.jlink.business.BusinessObjectWizard", pMessage);
		}
	}

    public Vector fields;
    public String newString="";

	  public static final char CR = 0x0a;
	  public static final char LF = 0x0d;

	  public static final String CRLF = "\n\r";

	  private String schema_name;
	  private String table_name;
	  private String template_name;
	  private String business_object_name;
	  private String database_name;

      public static void main(String[] args) 
	  {       
		 
		 if (args.length < 1) 
		 {	   
		   JLinkAudit.sysout("Usage: java BusinessObjectWizard <BusinessObject Wizard Config File>",true);
		   return;
		 }
      }

	public BusinessObjectWizard()
	{
	}
		  

	public BusinessObjectWizard(String config) {
	  try 
	  { 
		  
		parseInputFile(config); 
		debugout("WARNING! The table must have one row...");
		debugout("Constructing Object " + business_object_name);
		BusinessObject busobj = BusinessObjectFactory.create(database_name,table_name);
		debugout(busobj.listProperties());
		String constructorCode = makeConstructor(busobj.listProperties());    
		String templateString = cleanTemplateFile(getSourceFileString(template_name));
		templateString = findAndReplace(templateString,template_name.substring(0,template_name.indexOf(".")),business_object_name);
		templateString = findAndReplace(templateString,"[INSERT CONSTRUCTOR]",constructorCode);
		outputToFile(templateString.substring(0,templateString.length()-1),business_object_name+".java");
		debugout("Completed");
		System.exit(0);

	  } catch (Exception e) 
	  {
		e.printStackTrace();
		System.exit(1);
	  }
	  System.exit(0);
  }
  
  public String findAndReplace(String line, String oldText, String newText)
  {
	  String newLine="";
	  int startPosn = 0;
	  int searchPosn = 0;
	  while (true)
	  {
		  newLine = "";
		  startPosn = line.indexOf(oldText,searchPosn);
		  if (startPosn==-1)
		  {
			  line.replace(CR,' ');
			  line.replace(LF,' ');			  
			  return line.trim() + CRLF;
		  }

		  newLine = line.substring(0,startPosn);
		  newLine += newText;
		  newLine += line.substring(startPosn+oldText.length(),line.length());
		  line = newLine;
		  searchPosn = startPosn + newText.length();
	  }
  }
				  
  void outputToFile(String newHtmlString, String destination) throws IOException	  
  {
	  File f = new File(destination);
	  if (f.exists())
		  f.delete();
	 
	  FileWriter outFile = new FileWriter(f);
	  outFile.write(newHtmlString);
	  outFile.close();
  }
  
  String getSourceFileString(String source) throws IOException
  {
	  int sourceFileSize = 0;
	  File sourceFile = new File(source);
	  FileReader sourceIn = new FileReader(sourceFile);
	  sourceFileSize = (int)sourceFile.length();
	  
	  char sourceFileData[] = new char[sourceFileSize]; //room for source file 
	  int sourceFileCharsRead = 0;
	  while(sourceFileCharsRead < sourceFileSize)
	  { 
		   int n = sourceIn.read(sourceFileData,sourceFileCharsRead,sourceFileSize - sourceFileCharsRead);
		   if (n == -1) break;
		   sourceFileCharsRead += n;
	  }
	  sourceIn.close();	  
	  String sourceFileString = new String(sourceFileData,0,sourceFileCharsRead);
	  return sourceFileString;
  }
  
  
  String makeConstructor(String source)
  {
	 boolean first=true; 
	 String setVals="";
     StringTokenizer st = new StringTokenizer(source,"\n");
     while (st.hasMoreTokens()) 
	 { 
		 String s = st.nextToken();
		 if (first)
		 {
			 first=false;
		 } else
		 {
			 StringTokenizer stx = new StringTokenizer(s,"\t");
			 while (stx.hasMoreTokens())
			 {
				 String attribute_name = stx.nextToken().trim();
				 String type = "BusinessObjectValue." + stx.nextToken();
				 String primary_key = stx.nextToken();
				 String notNull = stx.nextToken();
				 setVals += "\t\tsetValue(\"" + attribute_name + "\",new BusinessObjectValue(null," +  type + "," + primary_key + "," + notNull + "));" + CRLF;
			 }
		 }
		 
    }
    String rtn = "" +	
		"\t\tConstructor Code Generated From Business Object Wizard - DO NOT EDIT" + CRLF;
		rtn += "\t\tsetSchemaName(\""+ schema_name + "\");" + CRLF;
		rtn += "\t\tsetTableName(\""+ table_name + "\");" + CRLF;
	    rtn += setVals;
    return rtn;    
  }

  
  void parseInputFile(String filename) throws Exception 
  {
    int index=0;
    String sourceString = getSourceFileString(filename);
    StringTokenizer st = new StringTokenizer(sourceString, "\n");
    while (st.hasMoreTokens()) 
	 { 
      String temp = new String(st.nextToken());
	   if (temp.charAt(0) == '@' || temp.charAt(0) == '#' || temp.charAt(0) == ' ' || temp.length() == 0) continue;
      index = temp.indexOf("SCHEMA_NAME");
      if (index > -1) 
	  {
		schema_name = temp.substring(temp.indexOf("=") + 1, temp.length()).trim();
		continue;
      }
	  index = temp.indexOf("TABLE_NAME");
      if (index > -1) 
	  {
		table_name = temp.substring(temp.indexOf("=") + 1, temp.length()).trim();
		continue;
      }
      index = temp.indexOf("BUSINESS_OBJECT_TEMPLATE");
      if (index > -1) 
	  {
		template_name = temp.substring(temp.indexOf("=") + 1, temp.length()).trim();
		continue;
      }
      index = temp.indexOf("BUSINESS_OBJECT_NAME");
      if (index > -1) 
	  {
		business_object_name = temp.substring(temp.indexOf("=") + 1, temp.length()).trim();
		continue;
      }
      index = temp.indexOf("DATABASE_NAME");
      if (index > -1) 
	  {
		database_name = temp.substring(temp.indexOf("=") + 1, temp.length()).trim();
		continue;
      }
      index = temp.indexOf("USERID");
      if (index > -1) 
	  {
		continue;
      }
      index = temp.indexOf("PASSWORD");
      if (index > -1) 
	  {
		continue;
      }
      index = temp.indexOf("DATABASE_DRIVER");
      if (index > -1) 
	  {
		continue;
      }
      index = temp.indexOf("DATABASE_URL");
	  if (index > -1) 
	  {
		continue;
	  }  
    }
  }

  String cleanTemplateFile(String tempfile)
  {
   String rtn="";
   StringTokenizer stx = new StringTokenizer(tempfile,"\n");
    while (stx.hasMoreTokens())
	{
     rtn += cleanString(stx.nextToken()) + CRLF;  
    }
   return rtn;
  }

  String cleanString(String source)
  {
	int sizeArray = source.length();
	int index = 0;

    char sourceData[] = new char[sizeArray]; //room for source string 
	char targetData[] = new char[sizeArray * 2];
	sourceData = source.toCharArray();
	for (int i = 0;i < source.length(); i++)
	{
		if (sourceData[i] == CR || sourceData[i] == LF)
		{
			targetData[index++] = sourceData[i];
		} else
		{
			if (sourceData[i] >= 0x20 && sourceData[i] <= 0x7e)
			{
				targetData[index++] = sourceData[i];
			}
		}
    }
    return new String(targetData).trim();
  }
 
}
