package billing;

/**
 * Texts the billing flow shows.
 */
public abstract class BillingMessages {
    public static final String PURCHASE_FAILED = "Purchase failed, please try again later";
    public static final String RESTORE_FAILED = "No purchase to restore";
}
