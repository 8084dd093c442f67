package zennerio.runningtrainstatus.Splash.TokenData;

/**
 * Values handed between screens.
 */
public class Glob {
    /**
     * Which page RefundRuleAndMealChargeActivity shows: 6 meal charges, 7 diverted trains.
     */
    public static int fromPosition;
}
