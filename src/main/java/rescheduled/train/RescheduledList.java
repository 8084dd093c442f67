/*
 * Holds one rescheduled train as display-ready strings, set once by the constructor; the caller
 * passes source and destination already joined as name-code.
 */
package rescheduled.train;

public class RescheduledList {

    public String trainName, trainNumber, source, destination, rescheduled_date, rescheduled_time, time_diff;


    public RescheduledList(String tName, String tNumber, String src, String dest, String rdate, String rtime, String tDiff) {
        this.trainName = tName;
        this.trainNumber = tNumber;
        this.source = src;
        this.destination = dest;
        this.rescheduled_date = rdate;
        this.rescheduled_time = rtime;
        this.time_diff = tDiff;
    }
}
