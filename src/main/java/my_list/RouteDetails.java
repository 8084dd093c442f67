/*
 * Holds one stop of a train's route as ten strings so it can travel between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because Parcel strings are read back by position, not by name. CREATOR is what the platform
 * calls to rebuild single instances and arrays.
 */
package my_list;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteDetails implements Parcelable{

    String no, halt, lat, lng, day;
    public String scharr,schdep,code,name,distance;

    public RouteDetails(String no, String distance, String day, String halt, String code, String name, String lat, String lng, String scharr, String schdep) {
        this.no = no;
        this.distance = distance;
        this.day = day;
        this.halt = halt;
        this.code = code;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.scharr = scharr;
        this.schdep = schdep;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: no, distance, day, halt, code,
     * name, lat, lng, scharr, schdep. Adding or moving a field on one side only shifts every later
     * value into the wrong field.
     */
    protected RouteDetails(Parcel in) {
        no = in.readString();
        distance = in.readString();
        day = in.readString();
        halt = in.readString();
        code = in.readString();
        name = in.readString();
        lat = in.readString();
        lng = in.readString();
        scharr = in.readString();
        schdep = in.readString();
    }

    public static final Creator<RouteDetails> CREATOR = new Creator<RouteDetails>() {
        @Override
        public RouteDetails createFromParcel(Parcel in) {
            return new RouteDetails(in);
        }

        @Override
        public RouteDetails[] newArray(int size) {
            return new RouteDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(no);
        parcel.writeString(distance);
        parcel.writeString(day);
        parcel.writeString(halt);
        parcel.writeString(code);
        parcel.writeString(name);
        parcel.writeString(lat);
        parcel.writeString(lng);
        parcel.writeString(scharr);
        parcel.writeString(schdep);
    }
}
