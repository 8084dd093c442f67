package search.train;

/**
 * One search result. source and dest1 come from source_name and destination_name.
 */
public class TrainsOnline
{
    public String name,number,source,dest1;

    public TrainsOnline(String name, String number, String source, String dest1)
    {
        this.name = name;
        this.number = number;
        this.source = source;
        this.dest1 = dest1;
    }
}
