/*
 * Returns the fixed list of eight class codes as NameCode pairs, in the order they are added; each
 * pair has the same label "CLASS" and only the code differs.
 */
package zennerio.runningtrainstatus;

import java.util.ArrayList;

public class AllClass {
    public ArrayList<NameCode> getAllClass() {
        // A new list is built on every call, so callers can change theirs without affecting later
        // calls.
        ArrayList<NameCode> classArrayList = new ArrayList<>();
        classArrayList.add(new NameCode("CLASS", "SL"));
        classArrayList.add(new NameCode("CLASS", "1A"));
        classArrayList.add(new NameCode("CLASS", "2A"));
        classArrayList.add(new NameCode("CLASS", "3A"));
        classArrayList.add(new NameCode("CLASS", "FC"));
        classArrayList.add(new NameCode("CLASS", "3E"));
        classArrayList.add(new NameCode("CLASS", "CC"));
        classArrayList.add(new NameCode("CLASS", "2S"));
        return classArrayList;
    }
}
