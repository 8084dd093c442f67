package search.train;

/**
 * One search result. source and dest come from source_name and destination_name.
 */
public class TrainsOnline
{
    public String name,number,source,dest;

    public TrainsOnline(String name, String number, String source, String dest)
    {
        this.name = name;
        this.number = number;
        this.source = source;
        this.dest = dest;
    }
}
