package edu.ucsd.act.jlink.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class parses an xml file into a list
 * of tag objects.  It also stores open/close tag info
 * for each tag.
 * This tokenizes the xml for faster performance
 *
 * 
 *         Optomized version for faster performance (removed all but tag start/end position info)
 * 
 *
 */

public abstract class OptomizedXMLTagParser {

 

           // ascii codes for line feed (CR) and carriage return (LF)
 public static final char CR = (char) 0x0a; 
 public static final char LF = (char) 0x0d; 
 public static final String CRLF = new String(CR + "" + LF);
 public static final String QUOTE = "\"";
 int startOpenBody = 0;  // between > and /
 int endOpenBody = 0;
 int startCloseBody = 0;  // starting position of the body closing text
 int endCloseBody = 0;  // ending position of the body closing text

 boolean htmlEOF = false;
 int startCursor = 0;
 int loopCounter = 0;
 int cursorPosn = 0;

 public String sourceXmlString;   // source xml code

 String currentTag;   // contains tag text (for current tag)

 /** Map of AttributeMap keys = tag String, values = Map of
  * (String) tag : (Map) attributes
  */
 HashMap tagAttributes = new HashMap();

 //  list of TagHolder (tag record)
 private List tags = new ArrayList();

 /* map of (key) tag names to (value) this xml Parser
  
  */
 HashMap tagMap = new HashMap();

 /** buffer of xml to be tokenized*/
 StringBuffer buffer = null;

 /** parse constructor */
 
 public OptomizedXMLTagParser(String xml) throws Exception{
   // Tag offsets index into this buffer, which createTagList refills token by token. They do not
   // index into the xml argument. Characters 0 to 8 stay whitespace for the tokenizer and are
   // dropped, so offsets can drift from the source string.
   buffer = new StringBuffer(xml.length());
  // createTagList returns null on success, or a message with the stack trace on failure.
  String r = createTagList(xml);
  if (r != null){
   throw new Exception("XMLTagParser Error :" + r);
  }
 }

 /** utility method to write the newHtmlString to an output
     *    disk file specified by the destination parameter
     */
 void outputToFile(String newHtmlString, String destination)
 throws IOException {
  File f = new File(destination);
  if (f.exists()) {
   f.delete();
  }

  FileWriter outFile = new FileWriter(f);
  outFile.write(newHtmlString);
  outFile.close();
 }

 /*** utility  method to turn source file into a String */
 public static String getSourceFileString(String source) throws IOException {

  // open the source file
  File sourceFile = new File(source);

  // create file reader to read the source file
  FileReader sourceIn = new FileReader(sourceFile);

  // get the length of the source file
  int sourceFileSize = (int) sourceFile.length();

  // convert sourceFileSize to an int and allocate a char array
  char sourceFileData[] = new char[sourceFileSize];

  // read the source file into sourceFileData
  int sourceFileCharsRead = 0;
  for (; sourceFileCharsRead < sourceFileSize;) {
   int charsRead = sourceIn.read(
    sourceFileData, sourceFileCharsRead, sourceFileSize - sourceFileCharsRead);
   if (charsRead == -1) {
    break;
   }
   sourceFileCharsRead += charsRead;
  }

  // close the source file and turn it into a string
  sourceIn.close();
  String sourceFileString = new String(sourceFileData, 0, sourceFileCharsRead);

  return sourceFileString;
 }
 // **************************************************************
 
 /** returns true if current Tag is of the typed defined by type :
  * such as DATA,ROWSET,ROW,CELL
  */
 public boolean isTagType(String type) {
  // A closing tag never matches, even when its type equals the parameter.
  if (!isOpenTag())
  {
   return false;
  }
  return getTagType().equals(type);    // current tag type same as parameter??
 }

 /**
  * Return the type of Tag.
  * If the Tag is <ABC> then it would return "ABC"
  * @return String type
  */
 public String getTagType() {
  return getCurrentTagHolder().getType();
 }

  /**
   * same as getTagContent()  except
   * it also moves the current tag to the matching closing tag.
    @param skip  doesn-t matter whether T or F
   *  @return String containing raw data
       */
 public String getTagContent(boolean skip) {
  String content = getTagContent();
  // tempTagIndex was just set to the matching closing tag, so the cursor jumps there.
  tagIndex = tempTagIndex;
  return content;
 }

 /** get current tag contents
  * @ returns a raw buffer substring.  the substring
  * contains the positions from the startOffest of the current tag to the indexed tag.
  */
 public String getTagContent() {
  TagHolder th = getCurrentTagHolder();
  // The content starts at the end of the current tag, so the tag's own text is excluded.
  return getTagContent(th.getType(), this.tagIndex, th.getEndPosn());
 }

 /**
  *   get raw contents for the specified tag type
  * @returns a raw buffer substring.
  *  The substring contains the positions from the startOffest of the current tag to the indexed tag.
  *  It is the raw data between tags.
  */
 private String getTagContent(String type, int index, int startpos) {

  // Tags of other types are skipped. A nested open tag of the same type raises the count, and a
  // close lowers it. The first close at count 0 is the match. For example, in <A><A></A></A>,
  // starting at the outer A, the inner pair goes 1 then 0 and the last </A> matches. With no
  // match, tags.get runs past the end and throws IndexOutOfBoundsException.
  int nesting = 0; // handles nested tags of the same type
  TagHolder thx = null;
  boolean search = true;
  while (search) {
   thx = (TagHolder) tags.get(++index);
   if (!thx.getType().equals(type))
   {
    continue;
   }
   if (thx.isOpenTag() || nesting >= 1) {
    if (thx.isOpenTag()) {
     nesting++;
    } else {
     nesting--;
    }

    continue;
   }
   break;
  }
  tempTagIndex = index;

  // substring from the end of the current tag to the start of the matching closing tag
  return buffer.substring(startpos, thx.getStartPosn());

 }

 private int tagIndex = 0;
 private int tempTagIndex = 0;

 /* advance to the next tag in the list of tags.
  * @return String containing  next tag in list
  */
 public String getNextTag() {
  // At the last tag the cursor stays put, so the same tag is returned again.
  if (hasMoreTags()) {
   tagIndex++;    // advance list
  }
  return getCurrentTag();
 }

 /**
  * Quick check to see if another tag follows the current tag in the list of tags.
  * @return boolean has more tags.
  */
 public boolean hasMoreTags() {

  // Also false for an empty list, since size()-1 is -1.
  if(tagIndex < tags.size() - 1){
   return true;
  } else {
    return false;
  }
 }

 
 public int getCursorPosition() {
  return cursorPosn;
 }

 /*
  ** Use this xml returns an Map of all the  
  * attribute/value pairs in a given tag 
  * This method is low-level and not publically available
  * */
 private static Map getAttributeMap(String tag) throws Exception {
  StreamTokenizer t = new StreamTokenizer(new StringReader(tag));
  // Digits, '-' and '.' become word characters so values like 1.5 or font-size come back as one
  // word rather than a number. '/' keeps its default comment role, so text after an unquoted '/'
  // is ignored.
  t.ordinaryChars('-', '.');
  t.ordinaryChars('0', '9');
  t.wordChars('-', '.');
  t.wordChars('0', '9');

  HashMap map = new HashMap(20);
  boolean done = false;
  String keyTemp = null;
  String valueTemp = null;
  boolean eq = false;
  // A word followed by '=' becomes the key, and the next word or quoted string becomes its value.
  // A word without '=' (such as the tag name) is only remembered as a key and later replaced. For
  // example, <TD class="red headline" valign=top> gives class -> red headline and valign -> top.
  // Keys keep their case.
  while (!done) {
   t.nextToken();
   switch (t.ttype) 
   {
    case StreamTokenizer.TT_EOF:
     done = true;
     break;

    case '\'':
    case '\"':
    case StreamTokenizer.TT_WORD:
     if (!eq) {
      keyTemp = t.sval;
     } else {
      valueTemp = t.sval;
      map.put(keyTemp, valueTemp);
     }
     eq = false;
     break;

    case '=':
     eq = true;
     break;
   }

  }
  return map;
 }

 /**
  * Returns the value of an attribute in the current tag.
  * <p>For example attrName is CLASS and tag is
  * &lt;TD class="red headline" valign=top&gt; then it returns
  *   "red headline"
  * @param token the attribute name
  * @return String attr value or null if no value found
  * 

  */
 public String getTagAttribute(String token) {
  return getTagAttribute(getCurrentTag(),token);
 }
 
 
 /**
  * Returns the value of an attribute in the supplied tag
  * <p>For example attrName is CLASS and tag is
  * &lt;TD class="red headline" valign=top&gt; then it returns
  *   "red headline"
  * @param String tag
  * @param String token
  * @return String token value or null if no value found
  *
  * 
  */

 public String getTagAttribute(String tag,String token) {

  Map m = null;
  try {
   // Parsed maps are cached by the full tag text, so identical tags are tokenized once. Any
   // exception yields null.
   if (tagAttributes.get(tag) == null) {
    tagAttributes.put(tag, getAttributeMap(tag));
   }

   m = (Map) tagAttributes.get(tag);
   return (String) m.get(token);
  } catch (Exception e) {
   return null;
  }
 }

 /** get the tag content structure holding this tag's
  * xml code
  */
 private TagHolder getCurrentTagHolder() {

  int idx = this.tagIndex;
  // An index past the end is clamped to the last tag. An empty list still throws.
  if (idx > tags.size()-1) {
   idx = tags.size()-1;
  }
  return (TagHolder) tags.get(idx);
 }

 /**
  * Return the raw text from this tag e.g.
  * &lt;BLINK &gt;&lt;/BLINK&gt;
  * @return String current tag  
  */
 public String getCurrentTag() {
  return getCurrentTagHolder().getTag();
 }

 
 /**
   * returns true if this is an opening tag. 
   */
 public boolean isOpenTag() {
  return getCurrentTagHolder().isOpenTag();
 }

 /**
  * @return true if this is a closing tag.  
  */
 public boolean isClosedTag() {
  if (isOpenTag())
  {
   return false;
  }
  return true;
 }
 /**
  * As some HTML tags do not require a closing tag we can insert one where possible
  * If I send this method a tag, and info regarding the tag type, and tell it to check
  * if that tag is closed or not it will return a boolean indicating true or false
  * @param tag  the tag
  * @param tagType the type of tag.
  */
 public boolean isClosedTag(String tag,String tagType) {
  int indxClose = 999;
  int indxType = -1;
 
  // tagType is compared against the upper-cased tag, so it must be upper case. True only when a
  // '/' comes before the type. "</TD>" with "TD" gives / at 1, type at 2, true. "<BR/>" gives / at
  // 3, type at 1, false.
  indxClose = tag.indexOf("/");
  indxType = (tag.toUpperCase()).indexOf(tagType,0);
  if (indxType >-1 && indxClose<indxType && indxClose != -1){
   return true;
  } else {
   return false;  
  }  
 } 
 
 public String getHtmlSource() {
  return sourceXmlString;
 }

 public int getStartTagPosition() {
  return getCurrentTagHolder().getStartPosn();
 }

 public int getEndTagPosition() {
  return getCurrentTagHolder().getEndPosn();
 }

 public String findAndReplace(String line, String oldText, String newText) {

  String newLine = "";

  int startPosn = 0;
  int fromPosn = 0;

  // The search resumes after the inserted text, so newText containing oldText is not replaced
  // again. For example, ("a-b", "-", "+") gives "a+b". When nothing is left to replace, CR and LF
  // become spaces and the result is trimmed.
  while (true) {
   newLine = "";
   startPosn = line.indexOf(oldText, fromPosn);
   if (startPosn == -1) {
    line = line.replace(CR, ' ');
    line = line.replace(LF, ' ');
    return line.trim();     // nothing left to replace
   }

   // else we have an old Text match inline
   newLine = line.substring(0, startPosn);
   newLine += newText;       // append the replacement string
   newLine += line.substring(startPosn + oldText.length(), line.length());
   line = newLine;     // extract and/or split old string
   fromPosn = startPosn + newText.length();   // continue searching after the inserted text
  }
 }

 public String getPreviousTag() {
  // At the first tag the cursor does not move and null is returned.
  if (this.tagIndex==0){
   return null;
  }
  tagIndex--;   // back-up
  return getCurrentTag();
 }

 public void setCursorPosition(int pPosition) {
 }

 private static Map identities = null;

 private String getIdentityChar(String s) 
 {

  if (identities == null) {
   synchronized (this) {
    // Holds the five predefined XML entity names. Any other name is not found and returns null.
    identities = new HashMap(10);
    identities.put("lt", "<");
    identities.put("gt", ">");
    identities.put("apos", "\'");
    identities.put("quot", "\"");
    identities.put("amp", "&");
   }
  }

  return (String) identities.get(s);
 }

 /** this converts XML identity codes like &lt; to '<' */
 public String convertXmlIdentities(String tag) {
  try {

   final int OPEN_STATE = 0;
   final int DEFAULT_STATE = 1;
   final int WORD_STATE = 3;

   StreamTokenizer t = new StreamTokenizer(new StringReader(tag));
   // Codes 32 to 64 (space, digits, punctuation) arrive one character at a time. Control
   // characters below 32 stay whitespace and are dropped.
   t.ordinaryChars(32, 64);
   StringBuffer buffer = new StringBuffer(200);

   boolean done = false;
   int state = DEFAULT_STATE;
   while (!done) {
    t.nextToken();
    switch (t.ttype) {
     case StreamTokenizer.TT_EOF:
      done = true;
      break;

     // After '&', a word is looked up as an entity and the ';' after it is swallowed. An unknown
     // name is dropped. "&;" is kept literally, and '&' before any other character is re-emitted.
     // For example, "a &lt; b" gives "a < b".
     case '&':
      state = OPEN_STATE;
      break;

     case ';':
      if (state != WORD_STATE) {
       if (state == OPEN_STATE)
        buffer.append("&;");
       else
        buffer.append(';');
      }
      state = DEFAULT_STATE;
      break;

     case StreamTokenizer.TT_WORD:
      if (state == OPEN_STATE) {
       state = WORD_STATE;
       String w = (String) getIdentityChar(t.sval);

       if (w != null) {
        buffer.append(w);
       }
       break;
      } else {
       buffer.append(t.sval);
       break;
      }
     default:
      if (state == OPEN_STATE)
       buffer.append("&");

      state = DEFAULT_STATE;
      buffer.append((char) t.ttype);
      break;

    }
   }
   return buffer.toString();
  } catch (Exception e) {
   StringWriter sw = new StringWriter();
   e.printStackTrace(new PrintWriter(sw));
   return "Parser Exception : \n" + sw;

  }
 }

 /**
  * This is where all the tokenizing occurs
  * it tokenizes the entire buffer and stores
  * each tag in a list.
  * There is one exception, and that is for
  * XML comments.
  * XML comments are left in the buffer, but
  * delimiters are created so that they can be
  * ignored during other processing
  *
  */
 private String createTagList(String xml) {
  try {

   final int OPEN_STATE = 0;
   final int DEFAULT_STATE = 1;
   final int CLOSE_STATE = 2;
   final int WORD_STATE = 3;
   final int OPEN_COMMENT = 3;
   final int CLOSE_COMMENT = 0;
   int commentOpenState = CLOSE_COMMENT;
   int commentClosedState = CLOSE_COMMENT;

   int startPosn = 0;

   TagHolder taghold = null;

   StreamTokenizer t = new StreamTokenizer(new StringReader(xml));

   // Codes 9 to 64 (whitespace, digits, quotes, '/', '-', '!') come one at a time and are copied.
   // Only letters form words, so "<h1>" is recorded with type "h".
   t.ordinaryChars(9, 64);

   boolean done = false;
   int state = DEFAULT_STATE;

   while (!done) {
    t.nextToken();
    switch (t.ttype) {
     case StreamTokenizer.TT_EOF:
      done = true;
      break;

     case '/':
      if (state == OPEN_STATE) {
       state = CLOSE_STATE;
      }
      buffer.append((char) t.ttype);
      break;

     case '<':
      state = OPEN_STATE;
      // Inside a comment the state is not reset, so a '<' there cannot start a tag.
      if (commentOpenState != OPEN_COMMENT) {
       commentOpenState = CLOSE_COMMENT;
      }
      startPosn = buffer.length();
      buffer.append((char) t.ttype);
      break;

     case '-':
      // '!' and '-' keep the state at OPEN_STATE, so "<!--" counts up to OPEN_COMMENT (3).
      // "<!DOCTYPE" stops at 1, which is not CLOSE_COMMENT, so no tag is recorded for it.
      if (state == OPEN_STATE) {
       commentOpenState++;
      }
      if (commentOpenState == OPEN_COMMENT) {
       // Counts dashes inside a comment. Words reset the count, so only "--" directly before '>'
       // ends the comment.
       commentClosedState++;
      }
      buffer.append((char) t.ttype);
      break;

     case '!':
      if (state == OPEN_STATE) {
       commentOpenState++;
      }
      buffer.append((char) t.ttype);
      break;

     case '>':
      boolean nocomment = true;
      if ((commentOpenState == OPEN_COMMENT)
       && (commentClosedState > (CLOSE_COMMENT + 1))) {   // closed comment
       commentOpenState = CLOSE_COMMENT;
       nocomment = false;
      } else {          // character appened normally
       commentClosedState = CLOSE_COMMENT;
      }

      buffer.append((char) t.ttype);
      // The most recent tag receives the half-open range from its '<' through this '>'. Comment
      // ends and declarations leave it unchanged.
      if (nocomment && (commentOpenState == CLOSE_COMMENT) && taghold != null) {
       taghold.setStart(startPosn);
       taghold.setEnd(buffer.length());
      }

      state = DEFAULT_STATE;
      break;

     case StreamTokenizer.TT_WORD:
      // A word directly after '<' is an open tag, and after "</" a close tag. "< a" with a space
      // creates no tag.
      if (state == OPEN_STATE && commentOpenState == CLOSE_COMMENT) {
       taghold =
        new TagHolder(t.sval, buffer, true);
       tags.add(taghold);
       tagMap.put(t.sval, this);
      }

      if (state == CLOSE_STATE && commentOpenState == CLOSE_COMMENT) {
       taghold =
        new TagHolder(t.sval, buffer, false);
       tags.add(taghold);

      }
      buffer.append(t.sval);
      state = WORD_STATE; // allows text inside tags but don't append yet
      commentClosedState  = CLOSE_COMMENT;
      break;

     default:
      state = DEFAULT_STATE;
      buffer.append((char) t.ttype);
      break;

    }
   }
   return null;
  } catch (Exception e) {
   StringWriter sw = new StringWriter();
   e.printStackTrace(new PrintWriter(sw));
   return "Parser Exception : \n" + sw;
  }
 }
 
 IOException exp = new IOException();


 /** Tag holder is an internal class used to
  * keep track of a xml code for a particular tag
  * i.e.
  * <ABC> : start element
  * </ABC> : enclosing element i.e. this contains the raw text in between
  * <XYZ>clasd clasd</XYZ>
  * </ABC> 
  */
 class TagHolder {

  private String type = null;
  private StringBuffer buffer = null;
  private boolean isOpen = false;

  private int openStart = -1;
  private int openEnd = -1;

  public TagHolder(String type, StringBuffer buffer, boolean isOpen) {
   this.buffer = buffer;
   this.type = type;
   this.isOpen = isOpen;

  }

  public void setStart(int start) {
   openStart = start;
  }

  public void setEnd(int end) {
   openEnd = end;
  }

  public int getStartPosn() {
   return openStart;
  }

  public int getEndPosn() {
   return openEnd;
  }

  public boolean isOpenTag() {
   return isOpen;
  }

  public String getTag() {

   try {
    // With unset offsets this returns diagnostic text instead of throwing.
    return buffer.substring(openStart, openEnd);
   } catch (Exception e) {
    return "getTag: " + type + " " + e;
   }
  }

  public String getType() {
   return type;
  }

  public String toString() {
   return "TagHolder : " + type + " " + openStart + " " + openEnd + " " + isOpen;
  }
 }
}
