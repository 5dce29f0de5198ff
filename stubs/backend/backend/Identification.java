// Backend replacement: the identification (document uploads, post office, video ident) routes (see Backend).
package backend;

final class Identification {

    private Identification() {
    }

    static void install(Backend backend) {
    }
}
