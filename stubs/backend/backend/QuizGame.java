// Backend replacement: the quiz (HTTP and the quiz websocket) routes (see Backend).
package backend;

final class QuizGame {

    private QuizGame() {
    }

    static void install(Backend backend) {
    }
}
