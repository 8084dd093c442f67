/*
 * Holds one saved train: its name, number, stored route JSON, and first and last station names.
 */
package search.train;

public class TrainsOffline
{
    public String name, number,route,source,dest;

    public TrainsOffline(String name, String number, String route, String source, String dest)
    {
        this.name = name;
        this.number = number;
        this.route = route;
        this.source = source;
        this.dest = dest;
    }
}
