// Backend replacement: the depots, depot actions, SMS TAN, sharing, coupons, prices routes (see Backend).
package backend;

final class Depots {

    private Depots() {
    }

    static void install(Backend backend) {
    }
}
