// Backend replacement: the profile, power-ups, invites, benefits routes (see Backend).
package backend;

final class Profile {

    private Profile() {
    }

    static void install(Backend backend) {
    }
}
