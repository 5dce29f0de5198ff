// Backend replacement: the desk chat websocket, notifications list, tracking routes (see Backend).
package backend;

final class Desk {

    private Desk() {
    }

    static void install(Backend backend) {
    }
}
