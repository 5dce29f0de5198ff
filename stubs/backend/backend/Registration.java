// Backend replacement: the registration wizard routes (see Backend).
package backend;

final class Registration {

    private Registration() {
    }

    static void install(Backend backend) {
    }
}
