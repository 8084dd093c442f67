package cancelled;

/**
 * Fields come from one entry of "trains": dcode and dname from "dest", scode and sname from
 * "source".
 */
public class CancelledTrainList {
    public String rowType;
    public String number;
    public String name;
    public String start_time;
    public String type;
    public String dcode;
    public String dname;
    public String scode;
    public String sname;

    public CancelledTrainList(String rowType,String number,String name,String start_time,String type,String dcode, String dname, String scode, String sname) {
        this.rowType = rowType;
        this.number=number;
        this.name=name;
        this.start_time=start_time;
        this.type=type;
        this.dcode=dcode;
        this.dname=dname;
        this.scode=scode;
        this.sname=sname;

    }
}
