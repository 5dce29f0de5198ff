// Backend replacement: the account, menu, settings and about routes (see Backend).
package backend;

final class Accounts {

    private Accounts() {
    }

    static void install(Backend backend) {
    }
}
