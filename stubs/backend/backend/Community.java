// Backend replacement: the community posts, comments, contents, brands routes (see Backend).
package backend;

final class Community {

    private Community() {
    }

    static void install(Backend backend) {
    }
}
