/*
 * Keeps an OkHttp web socket open to the desk chat endpoint and relays traffic between it and an
 * OnMessage callback on the main thread. The constructor opens the socket at once through the
 * connect runnable. onOpen sends the session token first and only then hands the callback a
 * Sender, and onMessage parses each frame into a DeskChatMessage. Failures and abnormal closes
 * clear the socket field and schedule connect one second later, at most five times over the
 * object's life, after which onReady receives null. close() cancels any pending reconnect and ends
 * the socket with code 1000, which onClosed treats as final.
 */
package com.fenrevik.app.api.websocket;

import android.os.Handler;
import android.os.Looper;

import com.fenrevik.app.Settings;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.models.DeskChatMessage;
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

public class DeskChat extends WebSocketListener {

    public interface Sender {
        void send(String message);
    }

    public interface OnMessage {
        void onReady(Sender sender);
        void onMessage(DeskChatMessage message);
    }

    /**
     * Every callback method is invoked through the main handler, never directly from the socket
     * thread.
     */
    private final OnMessage callback;

    private final Handler main = new Handler(Looper.getMainLooper());

    @Inject private OkHttpClient client;
    private WebSocket socket;
    @Inject private Settings settings;
    /**
     * Reconnect budget, decremented by each failure or abnormal close and never restored: starting
     * at 5, failures one to five reconnect and the sixth reports onReady(null).
     */
    private int retry = 5;

    @Inject private EventBus eventBus;

    /**
     * The constructor and every retry share one instance, which is what lets removeCallbacks
     * cancel it; each run replaces the socket field that Senders send through.
     */
    private final Runnable connect = new Runnable() {
        @Override
        public void run() {
            Request.Builder builder = new Request.Builder();
            builder.url(ApiTask.backendUrl("wss://api.service.example/ws/api/1.0/message/"));
            Timber.d("Open web socket: %s", "wss://api.service.example/ws/api/1.0/message/");

            socket = client.newWebSocket(builder.build(), DeskChat.this);
        }
    };

    public DeskChat(OnMessage callback) {
        Di.inject(this);

        this.callback = callback;
        connect.run();
    }

    @Override
    public void onOpen(final WebSocket webSocket, Response response) {
        eventBus.post(new LoadingEvent(false));
        Timber.d("Desk chat opened");
        JSONObject object = new JSONObject();
        try {
            // The token frame is sent before the callback is given a Sender, so it comes first on
            // each new connection.
            object.put("token", settings.getToken());
            webSocket.send(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onReady(new Sender() {
                    @Override
                    public void send(String message) {
                        // The socket is dropped while reconnecting
                        if (socket == null) {
                            return;
                        }
                        // Outgoing chat frames carry the text under "message" and a fixed
                        // recipient of -1.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("message", message);
                            object.put("recipient", -1);
                            socket.send(object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Timber.d("Desk check message %s", text);

        try {
            // Parsing happens on the socket thread and only the finished object crosses to the
            // main thread; a frame that is not valid JSON is logged and dropped without reaching
            // the callback.
            final DeskChatMessage msg = new DeskChatMessage(new JSONObject(text));
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMessage(msg);
                }
            });
        } catch (JSONException e) {
            Timber.w(e, "Error parsing desk chat response");
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Timber.w(t, "Desk chat failure");
        // Clearing the field makes Senders ignore sends until connect assigns a new socket.
        socket = null;
        if (retry > 0) {
            retry--;
            eventBus.post(new LoadingEvent(true));
            // Removing first keeps at most one connect pending, so overlapping failure and close
            // reports schedule a single reconnect.
            main.removeCallbacks(connect);
            main.postDelayed(connect, 1000);
        } else {
            // With the budget spent, onReady(null) tells the callback that no Sender will come.
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onReady(null);
                }
            });
        }
    }

    @Override
    public void onClosed(final WebSocket webSocket, int code, String reason) {
        Timber.d("Desk chat closed");
        socket = null;
        // 1000 is the normal-closure code, the one close() sends, so such a close neither retries
        // nor reports failure; any other code takes the same retry path as onFailure.
        if (code != 1000 && retry > 0) {
            retry--;
            eventBus.post(new LoadingEvent(true));
            main.removeCallbacks(connect);
            main.postDelayed(connect, 1000);
        } else {
            if (code != 1000) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReady(null);
                    }
                });
            }
        }
    }

    public void close() {
        // Cancelling the pending connect stops a scheduled reconnect from reopening the chat after
        // the caller closed it, and the loading state is reset because no reconnect follows.
        main.removeCallbacks(connect);
        eventBus.post(new LoadingEvent(false));
        if (socket != null) {
            socket.close(1000, null);
        }
    }
}
