/*
 * Holds a station's display name and code as two public, mutable strings.
 */
package search.station;

/**
 * A station as listed in search results and stored among the recent stations.
 */
public class Station {
    public String name, code;

    public Station(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
