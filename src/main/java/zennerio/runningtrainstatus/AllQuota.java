/*
 * Returns the fixed list of nineteen quota codes as NameCode pairs, each with a readable label and
 * its short code, in the order they are added.
 */
package zennerio.runningtrainstatus;

import java.util.ArrayList;

public class AllQuota {
    public ArrayList<NameCode> getAllQuota(){
        // Each call builds a fresh list, so a caller that sorts or filters its copy leaves later
        // calls unchanged.
        ArrayList<NameCode> quota = new ArrayList<>();
        quota.add(new NameCode("General","GN"));
        quota.add(new NameCode("Ladies","LD"));
        quota.add(new NameCode("Head quarters/high official", "HO"));
        quota.add(new NameCode("Defence","DF"));
        quota.add(new NameCode("Parliament house","PH"));
        quota.add(new NameCode("Foreign Tourist","FT"));
        quota.add(new NameCode("Duty Pass","DP"));
        quota.add(new NameCode("Tatkal", "TQ"));
        quota.add(new NameCode("Premium Tatkal","PT"));
        quota.add(new NameCode("Female(above 45 Year)/Senior Citizen/Travelling alone","SS"));
        quota.add(new NameCode("Physically Handicapped","HP"));
        quota.add(new NameCode("Railway Employee Staff on Duty for the train","RE"));
        // The label and code are kept exactly as written; nothing checks codes for uniqueness.
        quota.add(new NameCode("General AllQuota Road Side","GNRS"));
        quota.add(new NameCode("Out Station","OS"));
        quota.add(new NameCode("Pooled AllQuota","PQ"));
        quota.add(new NameCode("Reservation Against Cancellation","RAC"));
        quota.add(new NameCode("Road Side","RS"));
        quota.add(new NameCode("Yuva","YU"));
        quota.add(new NameCode("Lower Berth","LB"));
        return quota;
    }
}
