/*
 * Holds one stop's live-status values as strings and lets them be passed between Android
 * components in a Parcel. writeToParcel writes the fields in one fixed order and the Parcel
 * constructor reads them back in that same order; the framework rebuilds instances through
 * CREATOR.
 */
package running.status;

import android.os.Parcel;
import android.os.Parcelable;

public class RunningTrainDetail implements Parcelable {
    public String no;
    public String name;
    public String code;
    public String has_arrived;
    public String has_departed;
    public String day;
    public String distance;
    public String scharr;
    public String schdep;
    public String actarr;
    public String actdep;
    public String scharr_date;
    public String actarr_date;
    public String latemin;

    /**
     * The camelCase parameters hasArrived and hasDeparted fill the snake_case fields; every value
     * is stored as given, null included.
     */
    public RunningTrainDetail(String no, String name, String code, String hasArrived, String hasDeparted, String day, String distance, String scharr, String schdep, String actarr, String actdep, String scharr_date, String actarr_date, String latemin) {
        this.no = no;
        this.name = name;
        this.code = code;
        this.has_arrived = hasArrived;
        this.has_departed = hasDeparted;
        this.day = day;
        this.distance = distance;
        this.scharr = scharr;
        this.schdep = schdep;
        this.actarr = actarr;
        this.actdep = actdep;
        this.scharr_date = scharr_date;
        this.actarr_date = actarr_date;
        this.latemin = latemin;
    }

    /**
     * Reads must match writeToParcel's order exactly; a field added to one but not the other, or
     * at a different position, shifts every later value into the wrong field.
     */
    protected RunningTrainDetail(Parcel in) {
        no = in.readString();
        name = in.readString();
        code = in.readString();
        has_arrived = in.readString();
        has_departed = in.readString();
        day = in.readString();
        distance = in.readString();
        scharr = in.readString();
        schdep = in.readString();
        actarr = in.readString();
        actdep = in.readString();
        scharr_date = in.readString();
        actarr_date = in.readString();
        latemin = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(no);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(has_arrived);
        dest.writeString(has_departed);
        dest.writeString(day);
        dest.writeString(distance);
        dest.writeString(scharr);
        dest.writeString(schdep);
        dest.writeString(actarr);
        dest.writeString(actdep);
        dest.writeString(scharr_date);
        dest.writeString(actarr_date);
        dest.writeString(latemin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this through a public static field that must be named CREATOR.
     */
    public static final Creator<RunningTrainDetail> CREATOR = new Creator<RunningTrainDetail>() {
        @Override
        public RunningTrainDetail createFromParcel(Parcel in) {
            return new RunningTrainDetail(in);
        }

        @Override
        public RunningTrainDetail[] newArray(int size) {
            // The array holds size null slots for the framework to fill.
            return new RunningTrainDetail[size];
        }
    };
}
