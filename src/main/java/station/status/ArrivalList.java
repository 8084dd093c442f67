/*
 * Carries one arriving train's scheduled, actual and delay values for arrival and departure, plus
 * its name and number, all as strings. The constructor takes them in the mixed order scharr,
 * delayarr, schdep, name, actdep, delaydep, actarr, number.
 */
package station.status;

/**
 * One train due at the station, every field as the text of the response.
 */
public class ArrivalList {
    public String scharr, delayarr, schdep, name, actdep, delaydep, actarr, number;

    public ArrivalList(String scharr, String delayarr, String schdep, String name, String actdep, String delaydep, String actarr, String number) {
        this.scharr = scharr;
        this.delayarr = delayarr;
        this.schdep = schdep;
        this.name = name;
        this.actdep = actdep;
        this.delaydep = delaydep;
        this.actarr = actarr;
        this.number = number;
    }
}
