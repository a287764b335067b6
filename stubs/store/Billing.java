package store;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service, which cannot be had here. It only answers whether
 * a product is paid for: nothing is, unless a test's own call has set it.
 */
public final class Billing {

    private static final Set<String> PAID = new HashSet<>();

    private Billing() {
    }

    public static boolean isPaid(String product) {
        return PAID.contains(product);
    }

    /** For tests only: the real store decides this. */
    public static void setPaid(String product, boolean paid) {
        if (paid) {
            PAID.add(product);
        } else {
            PAID.remove(product);
        }
    }
}
