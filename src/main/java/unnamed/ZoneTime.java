/*
 * Holds a days, hours and minutes offset together with an active flag and an extra value, and
 * turns the offset into minute counts measured against the current time.
 */
package unnamed;

import java.util.Calendar;

public final class ZoneTime {
    public boolean active;
    public int days;
    public int hours;
    public int min;
    public int extra;
        
    /**
     * These overrides only defer to Object, so equality and hash codes follow identity; because
     * the class does not implement Cloneable, clone throws CloneNotSupportedException.
     */
    @Override
    public final String toString() {
        return super.toString();
    }
    
    @Override
    public final int hashCode() {
        return super.hashCode();
    }
    
    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }
    
    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }
    
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    /**
     * For example, 1 day, 2 hours and 30 minutes give 1440 + 120 + 30 = 1590.
     */
    public final long totalMinutes() { return min + hours * 60 + 24 * days * 60; }
    
    /**
     * Mode 2 moves now back to today's midnight and adds 1440 when midnight plus totalMinutes is
     * at or before the current time; an offset of 480 checked at 10:00 therefore yields tomorrow's
     * midnight in minutes. Every other mode leaves now unchanged and returns the current time in
     * whole minutes.
     */
    public final long minutesUntil(int mode) {
        long extraMinutes = 0;
        // current time
        CalendarTime now = new CalendarTime();
        long time = now.getTimeInMillis();
        // align to midnight
        if ( mode == 2 ) {
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            // already passed today: move to tomorrow
            if ((now.getTimeInMillis() + totalMinutes() * 60000L) <=  time)
                 extraMinutes = 1440;
            else extraMinutes = 0;
        }
        // mode is 3
        else if (mode == 3) extraMinutes = 0;
        // mode is 1
        else if (mode == 1) extraMinutes = 0;
        // wrap up result output
        return (now.getTimeInMillis() / 60000L + extraMinutes);
    }
}
