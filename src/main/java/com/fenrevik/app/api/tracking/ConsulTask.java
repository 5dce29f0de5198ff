/*
 * Sends one tracking entry at once as four form fields, stamping it with the device's local time
 * when the request parameters are built rather than when the task is created.
 */
package com.fenrevik.app.api.tracking;

import com.fenrevik.app.api.ApiTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ConsulTask extends ApiTask {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private final String name;
    private final String data;
    private final String type;

    public ConsulTask(String name, String data, String type) {
        super("https://api.service.example/consul/api/1.0/", "POST");
        this.name = name;
        this.data = data;
        this.type = type;
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // Calendar.getInstance() uses the default time zone, and the pattern writes no offset, so
        // the server gets bare local time.
        String dateTime = DATE_FORMAT.format(Calendar.getInstance().getTime());
        return new BodyItem[] {
                new BodyItem("name", name),
                new BodyItem("data", data),
                new BodyItem("consul_type", type),
                new BodyItem("device_time", dateTime)
        };
    }
}
