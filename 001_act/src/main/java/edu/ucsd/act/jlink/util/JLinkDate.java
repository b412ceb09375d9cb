/*
 * Wraps a java.util.Date together with a Calendar and a SimpleDateFormat, so a date can be built
 * from milliseconds, a Date, numeric fields or a string, then read field by field or formatted.
 * The one-argument string constructor picks a pattern from the string's length and separator
 * positions, parses with it, and keeps that pattern so toString prints in the same layout. An
 * instance made with the no-argument constructor is live: toString and the year, month, day,
 * weekday and time getters first call newDate, which resets the Date and Calendar to the current
 * moment. Setters copy the Date into the Calendar, change one field and read the Date back, which
 * keeps the two in step.
 */
package edu.ucsd.act.jlink.util;

import edu.ucsd.act.jlink.JLinkAudit;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class JLinkDate implements Comparable
{
  /**
   * Pattern used by toString; for string input it is the pattern chosen to parse it, and it stays
   * null when the string is null or empty.
   */
  private DateFormat _formatter;

  private Date _date;

  /**
   * Mirror of _date used for field access; the string constructors create it only after a
   * successful parse, so it stays null for empty or unparseable input.
   */
  private Calendar _calendar;

  /**
   * Set only by the no-argument constructor; because newDate then replaces _date on every read, a
   * value stored by a setter is replaced at the next toString or getter call.
   */
  private boolean _currentTime = false;

  /**
   * Read once when the class loads; only the exact value true for jlink.log.common turns on
   * logCommon's audit messages.
   */
  private static boolean LOG_COMMON = "true".equals(System.getProperty("jlink.log.common"));

  private void logCommon(String pMessage)
  {
    if (LOG_COMMON)
    {
      JLinkAudit.audit("jlink.JLinkDate", pMessage);
    }
  }

  public JLinkDate()
  {
    _date = new Date();
    _formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    _calendar = new GregorianCalendar();
    _currentTime = true;
  }

  public JLinkDate(long time)
  {
    _date = new Date(time);
    _formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    _calendar = new GregorianCalendar();
    // Unlike the no-argument constructor, the instant is fixed at the given milliseconds since the
    // epoch and never refreshed.
    _calendar.setTime(_date);
  }

  public JLinkDate(Date date)
  {
    _date = date;
    _formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    _calendar = new GregorianCalendar();
    // A null Date is kept, so toString returns an empty string while the calendar holds the
    // construction time.
    if (date != null)
    {
      _calendar.setTime(date);
    }
  }

  public JLinkDate(String date)
  {
    if (date != null && date.length() != 0)
    {
      // Keeps at most three digits after the last dot to fit the three-S millisecond pattern, e.g.
      // 2003-05-22 11:02:22.902345 becomes 2003-05-22 11:02:22.902; strings with no dot past index
      // 0 are left alone.
      if (date.lastIndexOf(".") > 0 && date.lastIndexOf(".") + 4 < date.length()) // truncating milliseconds
      {
        date = new String(date.substring(0, date.lastIndexOf(".") + 4));
      }

      // Pads a one-digit month, and the next step pads a one-digit day: 1/5/2002 becomes
      // 01/5/2002, whose second slash now sits at index 4, so it becomes 01/05/2002.
      if (date.charAt(1) == '/')
      {
        date = "0" + date;
      }

      if (date.charAt(4) == '/')
      {
        date = date.substring(0, 3) + "0" + date.substring(3);
      }

      // Branches are tried in order and the first match wins, so an earlier general test hides
      // later ones; e.g. an eight-character string with a dash is taken as yy-MM-dd before the
      // eight-character yyyyMMdd fallback. Time-only input gets a 01-01-1900 prefix, and 6:29:11
      // is also padded to 06:29:11.
      if (date.length() == 7 && date.charAt(1) == ':' && date.charAt(4) == ':')
      {
        // HH:mm:ss (e.g. 6:29:11)
        date = "01-01-1900 0" + date;
        _formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
      }
      else if (date.length() == 8 && date.charAt(2) == ':' && date.charAt(5) == ':')
      {
        // HH:mm:ss (e.g. 16:29:11)
        date = "01-01-1900 " + date;
        _formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
      }
      else if (date.length() < 10 && date.length() >= 6 && date.indexOf("/") > 0)
      {
        // MM/dd/yy (01/01/02) or M/d/yy (1/1/02) or MM/d/yy (01/1/02) or M/dd/yy (1/01/02)
        _formatter = new SimpleDateFormat("MM/dd/yy");
      }
      else if (date.length() == 10 && date.indexOf("/") > 0)
      {
        // MM/dd/yyyy (01/01/2002)
        _formatter = new SimpleDateFormat("MM/dd/yyyy");
      }
      else if (date.length() == 8 && date.indexOf("-") > 0)
      {
        // yy-MM-dd (02-01-02)
        _formatter = new SimpleDateFormat("yy-MM-dd");
      }
      else if (date.length() == 10 && date.charAt(4) == '-' && date.charAt(7) == '-')
      {
        // yyyy-MM-dd (2002-01-01)
        _formatter = new SimpleDateFormat("yyyy-MM-dd");
      }
      else if (date.length() == 10 && date.charAt(2) == '-' && date.charAt(5) == '-')
      {
        // MM-dd-yyyy (01-01-2002)
        _formatter = new SimpleDateFormat("MM-dd-yyyy");
      }
      else if (date.length() > 8 && date.indexOf("-") < 0 && date.indexOf("/") < 0
          && date.indexOf(":") < 0)
      {
        // MMM d, yyyy (April 25, 2003)      
        if (date.indexOf(",") != -1)
        {
          // Reached only by strings longer than eight characters with no dash, slash or colon,
          // such as April 25, 2003; a comma chooses this pattern over the one without.
          _formatter = new SimpleDateFormat("MMM d, yyyy");
        }
        // MMM d yyyy (April 25 2003)      
        else
        {
          _formatter = new SimpleDateFormat("MMM d yyyy");
        }
      }
      else if (date.length() == 23 && date.charAt(4) == '-' && date.charAt(7) == '-'
          && date.charAt(10) == ' ' && date.charAt(13) == ':' && date.charAt(16) == ':'
          && date.charAt(19) == '.')
      {
        // yyyy-MM-dd HH:mm:ss.SSS (2003-05-22 11:02:22.902)
        _formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
      }
      else if (date.length() == 23 && date.charAt(2) == '/' && date.charAt(5) == '/'
          && date.charAt(10) == ' ' && date.charAt(13) == ':' && date.charAt(16) == ':'
          && date.charAt(19) == '.')
      {
        // MM/dd/yyyy HH:mm:ss.SSS (05/22/2003 11:02:22.902)
        _formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
      }
      else if (date.length() == 23 && date.charAt(4) == '-' && date.charAt(7) == '-'
          && date.charAt(10) == 'T' && date.charAt(13) == ':' && date.charAt(16) == ':'
          && date.charAt(19) == '.')
      {
        // XMLGregorianCalendar (2003-05-22T11:02:22.902) --> yyyy-MM-dd HH:mm:ss.SSS
        date = date.substring(0, 10) + " " + date.substring(11, 23);
        // The T has already been replaced by a space so this pattern can be shared:
        // 2003-05-22T11:02:22.902 becomes 2003-05-22 11:02:22.902.
        _formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
      }
      else if (date.indexOf("/") != -1 && (date.indexOf("AM") != -1 || date.indexOf("PM") != -1))
      {
        // MM/dd/yyyy hh:mm aa (01/01/2004 11:00 AM)
        _formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
      }
      else if (date.indexOf(",") != -1 && date.charAt(13) == ':' && date.charAt(16) == ':'
          && (date.indexOf("AM") != -1 || date.indexOf("PM") != -1))
      {
        // MMM d, yyyy hh:mm:ss aa
        _formatter = new SimpleDateFormat("MMM d, yyyy hh:mm:ss aa");
      }
      else if (date.indexOf("PST") > 0 && date.length() >= 28)
      {
        // EEE MMM dd HH:mm:ss 'PST' yyyy
        _formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'PST' yyyy");
      }
      else if (date.length() == 19 && date.charAt(2) == '-' && date.charAt(5) == '-')
      {
        // MM-dd-yyyy HH:mm:ss (01-01-2002 11:00:58)
        _formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
      }
      else if (date.length() == 17 && date.charAt(11) == ':'
          && date.charAt(14) == ':')
      {
        // yyyyMMdd HH:mm:ss (20051228 15:18:37)
        _formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
      }
      else if (date.length() == 19 && date.charAt(2) == '/' && date.charAt(5) == '/'
          && date.charAt(13) == ':' && date.charAt(16) == ':')
      {
        // MM/dd/yyyy HH:mm:ss
        _formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      }
      else if (date.length() == 8)
      {
        // yyyyMMdd (20050106)
        _formatter = new SimpleDateFormat("yyyyMMdd");
      }
      else if (date.length() == 28 && date.charAt(3) == ' ' && date.charAt(7) == ' ')
      {
        // EEE MMM dd HH:mm:ss zzz yyyy
        _formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
      }
      else if (date.length() == 24 && date.charAt(2) == '/' && date.charAt(5) == '/' && date.charAt(10) == ' ' && date.charAt(11) == ' ' && date.charAt(14) == ':' && date.charAt(17) == ':' && date.charAt(20) == '.')
      {
        // MM/dd/yyyy  HH:mm:ss.SSS (06/29/2007  19:11:59.419)
        _formatter = new SimpleDateFormat("MM/dd/yyyy  HH:mm:ss.SSS");
      }
      else if (date.length() == 11 && date.charAt(2) == '-' && date.charAt(6) == '-')
      {
        // dd-MMM-yyyy (06-Jan-2005)
        _formatter = new SimpleDateFormat("dd-MMM-yyyy");
      }
      else if (date.length() == 16 && date.charAt(13) == ':')
      {
        // MM-dd-yyyy HH:mm (01-01-2002 11:00)
        // MM/dd/yyyy HH:mm (01/01/2002 11:00)
        // yyyy-MM-dd HH:mm (2002-01-01 11:00)
        if (date.charAt(2) == '-')
        {
          // MM-dd-yyyy HH:mm
          _formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm");
        }
        else if (date.charAt(2) == '/')
        {
          // MM/dd/yyyy HH:mm
          _formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        }
        else
        {
          // yyyy-MM-dd HH:mm
          _formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
      }
      else if (date.length() == 14 && date.charAt(11) == ':')
      {
        // yyyyMMdd HH:mm (20051228 15:18)
        _formatter = new SimpleDateFormat("yyyyMMdd HH:mm");
      }
      else
      {
        // yyyy-MM-dd HH:mm:ss (2004-01-01 11:00:58)
        _formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      }

      // The chosen pattern stays in _formatter, so toString prints the normalized input layout;
      // 6:29:11 prints back as 01-01-1900 06:29:11.
      try
      {
        // SimpleDateFormat parses leniently by default, so out-of-range fields roll over, e.g.
        // 13/01/2002 under MM/dd/yyyy gives January 2003.
        _date = _formatter.parse(date);
        _calendar = new GregorianCalendar();
        _calendar.setTime(_date);
      }
      catch (Exception e)
      {
        // On failure _date and _calendar stay null; the message is logged only when LOG_COMMON is
        // on, while the exception itself is always audited.
        logCommon("Can't parse date: " + date);
        JLinkAudit.audit("jlink.JLinkDate", e);
      }
    }
    else
    {
      // Empty input leaves _formatter and _calendar unset as well, and toString then returns an
      // empty string.
      _date = null;
    }
  }

  public JLinkDate(String date, String format)
  {
    if (date != null && date.length() != 0)
    {
      if (date.lastIndexOf(".") > 0 && date.lastIndexOf(".") + 4 < date.length()) // truncating milliseconds
      {
        date = new String(date.substring(0, date.lastIndexOf(".") + 4));
      }

      // Millisecond digits have been cut to three as in the guessing constructor, then the
      // caller's pattern is used as given.
      _formatter = new SimpleDateFormat(format);

      try
      {
        _date = _formatter.parse(date);
        _calendar = new GregorianCalendar();
        _calendar.setTime(_date);
      }
      catch (Exception e)
      {
        // A parse failure is only printed to standard error, and _date and _calendar stay null.
        e.printStackTrace();
      }
    }
    else
    {
      _date = null;
    }
  }

  public JLinkDate(int year, int month, int day, int hour, int min, int sec)
  {
    this(year, month, day, hour, min, sec, "yyyy-MM-dd HH:mm:ss.SSS");
  }

  public JLinkDate(int year, int month, int day, int hour, int min, int sec, String format)
  {
    _formatter = new SimpleDateFormat(format);
    // Calendar months count from zero, so month is taken as 1 to 12 and shifted down by one.
    _calendar = new GregorianCalendar(year, month - 1, day, hour, min, sec);
    _date = _calendar.getTime();
  }

  public String toString()
  {
    // The null check comes before the refresh, so a live instance always reaches newDate and never
    // prints empty here.
    if (_date == null)
    {
      return "";
    }

    newDate();

    if (_date != null)
    {
      return _formatter.format(_date);
    }
    else
    {
      return "";
    }
  }

  public int getYear()
  {
    newDate();
    return _calendar.get(Calendar.YEAR);
  }

  public int getMonth()
  {
    newDate();
    // Calendar.MONTH counts from zero; adding one makes January 1.
    return _calendar.get(Calendar.MONTH) + 1;
  }

  public int getDay()
  {
    newDate();
    return _calendar.get(Calendar.DAY_OF_MONTH);
  }

  public String getMonth(boolean padded)
  {
    int month = getMonth();

    // With padded set, March gives 03 and October gives 10; without it, March gives 3.
    if (padded && month < 10)
    {
      return "0" + month;
    }
    else
    {
      return "" + month;
    }
  }

  public String getDay(boolean padded)
  {
    int day = getDay();

    if (padded && day < 10)
    {
      return "0" + day;
    }
    else
    {
      return "" + day;
    }
  }

  public String getDayOfWeek()
  {
    newDate();
    // A separate format is used so _formatter is untouched; it gives the full weekday name in the
    // default locale.
    DateFormat tmp = new SimpleDateFormat("EEEE");
    return tmp.format(_date);
  }

  public String getTime()
  {
    newDate();
    // Always 24-hour time with milliseconds, whatever pattern _formatter holds.
    DateFormat tmp = new SimpleDateFormat("HH:mm:ss.SSS");
    return tmp.format(_date);
  }

  public Date getDate()
  {
    // Returns the stored Date without calling newDate, so a live instance reports the instant of
    // its last refresh.
    return _date;
  }

  public void setYear(int year)
  {
    // Copies _date into the calendar first so only the one field changes; with _date null the
    // calendar's current time is used instead.
    if (_date != null)
    {
      _calendar.setTime(_date);
    }

    _calendar.set(Calendar.YEAR, year);
    _date = _calendar.getTime();
  }

  public void setMonth(int month)
  {
    if (_date != null)
    {
      _calendar.setTime(_date);
    }

    // The calendar is lenient, so month 13 rolls into January of the next year.
    _calendar.set(Calendar.MONTH, month - 1);
    _date = _calendar.getTime();
  }

  public void setDay(int day)
  {
    if (_date != null)
    {
      _calendar.setTime(_date);
    }

    // Leniency also applies here: setDay(0) in March yields the last day of February.
    _calendar.set(Calendar.DAY_OF_MONTH, day);
    _date = _calendar.getTime();
  }

  public void setTime(int hour, int min, int sec)
  {
    if (_date != null)
    {
      _calendar.setTime(_date);
    }

    _calendar.set(Calendar.HOUR_OF_DAY, hour);
    _calendar.set(Calendar.MINUTE, min);
    _calendar.set(Calendar.SECOND, sec);
    // Milliseconds are cleared so the result is exactly hour:min:sec.
    _calendar.set(Calendar.MILLISECOND, 0);
    _date = _calendar.getTime();
  }

  public int compareTo(Object that)
  {
    // Orders by instant of the stored Dates; the argument must be a JLinkDate or the cast throws
    // ClassCastException.
    return _date.compareTo(((JLinkDate) that).getDate());
  }

  private void newDate()
  {
    // Acts only for live instances; the calendar is updated too so field getters agree with _date.
    if (_currentTime)
    {
      _date = new Date();
      _calendar.setTime(_date);
    }
  }

  public String convert(String format)
  {
    // A one-off pattern, without the live refresh and without changing _formatter.
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    return sdf.format(_date, new StringBuffer(), new FieldPosition(0)).toString();
  }

  public static String convert(String date, String format)
  {
    if (date != null && date.length() != 0)
    {
      // Parses with the guessing constructor, so convert("1/5/2002", "yyyy-MM-dd") pads to
      // 01/05/2002, matches MM/dd/yyyy and returns 2002-01-05.
      JLinkDate jdate = new JLinkDate(date);
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      String converted = new String(sdf.format(jdate.getDate(), new StringBuffer(),
          new FieldPosition(0)).toString());

      if (converted != null)
      {
        return converted;
      }
      else
      {
        return "";
      }
    }
    else
    {
      return "";
    }
  }

  public static String convert(String date, String from_format, String to_format)
  {
    if (date != null && date.length() != 0)
    {
      // Like the two-argument form, but parses with from_format instead of guessing.
      JLinkDate jdate = new JLinkDate(date, from_format);
      SimpleDateFormat sdf = new SimpleDateFormat(to_format);
      String converted = new String(sdf.format(jdate.getDate(), new StringBuffer(),
          new FieldPosition(0)).toString());

      if (converted != null)
      {
        return converted;
      }
      else
      {
        return "";
      }
    }
    else
    {
      return "";
    }
  }

  public static String convert(JLinkDate jdate, String format)
  {
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    // Uses jdate's stored Date directly, so a live JLinkDate is not refreshed first.
    String converted = sdf.format(jdate.getDate(), new StringBuffer(), new FieldPosition(0)).toString();

    if (converted != null)
    {
      return converted;
    }
    else
    {
      return "";
    }
  }

  public static boolean isValidJLinkDate(String date, String format)
  {
    if (date != null && date.length() != 0)
    {
      DateFormat df = new SimpleDateFormat(format);

      try
      {
        // Returns true whenever parse succeeds; lenient parsing accepts values such as month 13,
        // and parse may stop before the end of the text.
        Date actualDate = df.parse(date);
        GregorianCalendar calender = new GregorianCalendar();
        calender.setTime(actualDate);
        return true;
      }
      catch (Exception e)
      {
        return false;
      }
    }
    return false;
  }
}
