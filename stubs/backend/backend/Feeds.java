// Backend replacement: the home, news feed, notification status and feed-item actions routes (see Backend).
package backend;

final class Feeds {

    private Feeds() {
    }

    static void install(Backend backend) {
    }
}
