/*
 * Holds ten strings, each set once by the constructor in parameter order with no parsing or
 * checks; only distance, code, name, scharr and schdep are public, the rest are package-private.
 */
package route;

public class Route {

    String no;
    public String distance;
    String day;
    String halt;
    public String code;
    public String name;
    String lat;
    String lng;
    public String scharr;
    public String schdep;

    public Route(String no,String distance, String day, String halt, String code, String name, String lat, String lng, String scharr, String schdep){
        this.no=no;
        this.distance=distance;
        this.day=day;
        this.halt=halt;
        this.code=code;
        this.name=name;
        this.lat=lat;
        this.lng=lng;
        this.scharr=scharr;
        this.schdep=schdep;
    }
}
