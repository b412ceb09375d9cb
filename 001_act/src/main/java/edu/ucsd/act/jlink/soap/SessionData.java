/*
 * Holds a cached ticket's last-use time and validity interval in milliseconds. isCurrent treats
 * the entry as live while now is before time plus interval and, when live, moves time to now, so
 * the window slides with each use.
 */
package edu.ucsd.act.jlink.soap;

public class SessionData {
    private long time=0;
    private long interval=0;
    private String userid=null;

    public long getTimeValue() {
        return time;
    }

    public void setTimeValue(long time) {
        this.time=time;
    }

    public void setIntervalValue(long interval) {
        this.interval=interval;
    }

    public String getUserId() {
        return userid;
    }

    public void setUserId(String userid) {
        this.userid=userid;
    }

    public boolean isCurrent() {
        if (System.currentTimeMillis() < (time + interval))  {
            setTimeValue(System.currentTimeMillis());
            return true;
        } else {
            return false;
        }
    }
    
}
