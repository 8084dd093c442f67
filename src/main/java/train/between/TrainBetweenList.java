/*
 * Plain holder for one train in a between-stations result: the constructor copies its twelve
 * string parameters into the twelve public fields in the same order. It performs no checks, so
 * null or empty values pass straight through, and the fields stay open to change after
 * construction.
 */
package train.between;

public class TrainBetweenList {
    public String no,name,number,src_departure_time,dest_arrival_time,travel_time,sname,scode;
    public String dname,dcode,running_days,classes;

    public TrainBetweenList(String no, String name,String number, String src_departure_time, String dest_arrival_time, String travel_time, String sname, String scode, String dname, String dcode, String running_days, String classes) {
        this.no = no;
        this.name = name;
        this.number = number;
        this.src_departure_time = src_departure_time;
        this.dest_arrival_time = dest_arrival_time;
        this.travel_time = travel_time;
        this.sname = sname;
        this.scode = scode;
        this.dname = dname;
        this.dcode = dcode;
        this.running_days = running_days;
        this.classes = classes;
    }
}
