/*
 * Pairs a display name with its code as two public strings set by the constructor.
 */
package zennerio.runningtrainstatus;

/**
 * A name with its code, such as a class, a quota or a station.
 */
public class NameCode {
    public String name, code;

    public NameCode(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
