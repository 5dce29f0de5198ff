/*
 * Immutable item holding a name, data, type and device timestamp. The short constructor stamps the
 * current time and uses -1 as the id, while the full constructor takes every value as given.
 */
package com.fenrevik.app.models;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ConsulItem {
    private final long id;
    private final String name;
    private final String data;
    private final String type;
    private final String deviceTime;

    /**
     * The English locale keeps the digits ASCII whatever the device language; times are formatted
     * in the device's default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public ConsulItem(String name, String data, String type) {
        this(-1, name, data, type, DATE_FORMAT.format(Calendar.getInstance().getTime()));
    }

    public ConsulItem(long id, String name, String data, String type, String deviceTime) {
        this.id = id;
        this.name = name;
        this.data = data;
        this.type = type;
        this.deviceTime = deviceTime;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public long getId() {
        return id;
    }
}
