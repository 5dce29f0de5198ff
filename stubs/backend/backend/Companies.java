// Backend replacement: the companies, industries, voting, funds composition routes (see Backend).
package backend;

final class Companies {

    private Companies() {
    }

    static void install(Backend backend) {
    }
}
