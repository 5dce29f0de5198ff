/*
 * Runs a live quiz over an OkHttp web socket, turning server frames into OnQuizEvent calls on the
 * main thread and sending the player's answers back. The constructor connects at once when the
 * quiz starts within ten seconds, otherwise after a random delay of up to five seconds. onOpen
 * authenticates with the session token and then gives the callback an AnswerChannel, and onMessage
 * dispatches each JSON frame by its numeric "type". Failures and abnormal closes retry up to five
 * times, one second apart, before onReady(null) reports the connection lost. close() ends the
 * socket normally and cancels any pending connect, and Crashlytics breadcrumbs trace each step.
 */
package com.fenrevik.app.api.websocket;

import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.fenrevik.app.Settings;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.models.QuizData;
import com.fenrevik.app.utils.Di;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Quiz extends WebSocketListener {

    /**
     * Text question with three answer options; the JSON constructor reads count, question and
     * answer_1 to answer_3 and throws JSONException if any is missing or of the wrong kind, which
     * onMessage turns into onReady(null).
     */
    public static class TextQuestion {
        public final int count;
        public final String question;
        public final String answer1, answer2, answer3;

        public TextQuestion(JSONObject object) throws JSONException {
            count = object.getInt("count");
            question = object.getString("question");
            answer1 = object.getString("answer_1");
            answer2 = object.getString("answer_2");
            answer3 = object.getString("answer_3");
        }

        /**
         * Builds a question from plain values, with no JSON involved.
         */
        public TextQuestion(int count, String question, String answer1, String answer2, String answer3) {
            this.count = count;
            this.question = question;
            this.answer1 = answer1;
            this.answer2 = answer2;
            this.answer3 = answer3;
        }
    }

    public interface OnQuizEvent {
        void onJokerCount(int count);
        void onParticipantCount(int count);
        void onImageQuestion(String url);
        void onTextQuestion(TextQuestion question);

        void onAnswerResponse(int status, int jokers);

        void onExplanation(int answer, String explanation, String url, int count);

        void onNoParticipants();

        void onQuizEnd(double amount, int winners);

        /**
         * Receives a working channel after each successful open, and null when retries run out,
         * when the socket closes abnormally with none left, or when a frame cannot be handled.
         */
        void onReady(AnswerChannel channel);
    }

    public interface AnswerChannel {
        void sendAnswer(int number);
    }

    private final OnQuizEvent callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Inject private OkHttpClient client;
    private WebSocket socket;
    @Inject private Settings settings;
    /**
     * Reconnect budget shared by onFailure and onClosed and never restored; starting at 5, the
     * sixth failure gives up.
     */
    private int retry = 5;

    @Inject private EventBus eventBus;

    /**
     * One instance serves the initial connect and every retry, which lets removeCallbacks cancel
     * it; each run replaces the socket field that AnswerChannel sends through.
     */
    private final Runnable connect = new Runnable() {
        @Override
        public void run() {
            Request.Builder builder = new Request.Builder();
            builder.url(ApiTask.backendUrl("wss://api.service.example/ws/api/1.0/quiz/"));
            Timber.d("Open web socket: %s", "wss://api.service.example/ws/api/1.0/quiz/");
            Crashlytics.log("Creating socket...");

            socket = client.newWebSocket(builder.build(), Quiz.this);

            Crashlytics.log("Socket created.");
        }
    };

    public Quiz(OnQuizEvent callback, QuizData quizData) {
        Di.inject(this);

        this.callback = callback;

        // A start at now plus 4 s gives 4000 < 10000, so connect runs at once, and a start already
        // past gives a negative difference and also connects at once. A start at now plus 60 s
        // schedules connect after Math.random() * 5000, for example 0.64 gives 3200 ms.
        long now = System.currentTimeMillis();
        if (quizData.getStartDate().getTime() - now < 10000) {
            connect.run();
        } else {
            handler.postDelayed(connect, (long) (Math.random() * 5000));
        }
    }

    @Override
    public void onOpen(final WebSocket webSocket, Response response) {
        eventBus.post(new LoadingEvent(false));
        Timber.d("Quiz socket opened");
        Crashlytics.log("Socket opened.");
        JSONObject object = new JSONObject();
        try {
            // The token frame goes out before the callback gets an AnswerChannel, so it is first
            // on every new connection.
            object.put("token", settings.getToken());
            webSocket.send(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onReady(new AnswerChannel() {
                    @Override
                    public void sendAnswer(int number) {
                        // Answers given while reconnecting, after socket was cleared, are dropped
                        // rather than queued.
                        if (socket == null) {
                            return;
                        }
                        Crashlytics.log("Sending answer: " + number);
                        JSONObject object = new JSONObject();
                        try {
                            // Answer frames carry only the chosen number under "answer".
                            object.put("answer", number);
                            socket.send(object.toString());
                            Crashlytics.log("Answer sent!");
                        } catch (JSONException ex) {
                            Crashlytics.logException(ex);
                            Timber.e(ex, "Json encoding error");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onMessage(WebSocket webSocket, final String text) {
        Crashlytics.log("Message received: " + text);
        Timber.d("Quiz message %s", text);

        // The whole frame is parsed on the main thread inside this runnable, so parse errors and
        // exceptions thrown by callback methods land in the same catch.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(text);
                    // Types: 0 joker count, 1 participant count, 2 image question, 3 text
                    // question, 4 and 5 explanation without and with an image url, 6 answer
                    // result, 7 no participants, 8 quiz end; any other type is ignored.
                    switch (object.getInt("type")) {
                        case 0:
                            callback.onJokerCount(object.getInt("jokers"));
                            break;
                        case 1:
                            callback.onParticipantCount(object.getInt("participants"));
                            break;
                        case 2:
                            callback.onImageQuestion(object.getString("url"));
                            // Question frames also carry the number of remaining participants,
                            // reported right after the question.
                            callback.onParticipantCount(object.getInt("remaining"));
                            break;
                        case 3:
                            callback.onTextQuestion(new TextQuestion(object));
                            callback.onParticipantCount(object.getInt("remaining"));
                            break;
                        case 4:
                            callback.onExplanation(object.getInt("answer"), object.getString("explanation"), null, object.getInt("count"));
                            break;
                        case 5:
                            callback.onExplanation(object.getInt("answer"), object.getString("explanation"), object.getString("url"), object.getInt("count"));
                            break;
                        case 6:
                            callback.onAnswerResponse(object.getInt("status"), object.getInt("jokers"));
                            break;
                        case 7:
                            callback.onNoParticipants();
                            break;
                        case 8:
                            callback.onQuizEnd(object.getDouble("amount"), object.getInt("winners"));
                            break;
                    }
                } catch (Exception ex) {
                    // Any failure, such as a missing key or a non-JSON frame, reports
                    // onReady(null), yet the socket stays open and later frames are still
                    // dispatched.
                    Timber.w(ex, "Quiz message error.");
                    Crashlytics.logException(ex);
                    callback.onReady(null);
                }
            }
        });
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Timber.d("Quiz socket closed " + code + " reason: " + reason);
        Crashlytics.log("Quiz socket closed " + code + " reason: " + reason);
        socket = null;
        // Normal closure code 1000, which close() sends, ends quietly; other codes retry while the
        // budget lasts and are otherwise recorded to Crashlytics before onReady(null).
        if (code != 1000 && retry > 0) {
            retry--;
            eventBus.post(new LoadingEvent(true));
            // Removing first leaves at most one connect pending when a close and a failure
            // overlap.
            handler.removeCallbacks(connect);
            handler.postDelayed(connect, 1000);
        } else {
            if (code != 1000) {
                Crashlytics.logException(new RuntimeException("Unexpected close code: " + code + " " + reason));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReady(null);
                    }
                });
            }
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Timber.w(t, "Quiz socket failure");
        Crashlytics.log("Socket error!");
        Crashlytics.logException(t);
        // Clearing the field makes AnswerChannel drop answers until connect assigns a new socket.
        socket = null;
        if (retry > 0) {
            retry--;
            eventBus.post(new LoadingEvent(true));
            handler.removeCallbacks(connect);
            handler.postDelayed(connect, 1000);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onReady(null);
                }
            });
        }
    }

    public void close() {
        // This also cancels the delayed first connect the constructor may have scheduled, so a
        // quiz closed early never opens its socket.
        handler.removeCallbacks(connect);
        eventBus.post(new LoadingEvent(false));
        Crashlytics.log("Closing socket...");
        if (socket != null) {
            socket.close(1000, null);
        }
    }
}
