/*
 * Uploads a list of cached tracking entries in one POST and, once a non-null response arrives,
 * removes those same entries from the DbCache they came from. The body is built from the list
 * given at construction, and onPostExecute deletes exactly that list, so entries logged into the
 * cache in the meantime stay stored.
 */
package com.fenrevik.app.api.tracking;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.dbcache.DbCache;
import com.fenrevik.app.models.ConsulItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsulBatchTask extends ApiTask {
    private final List<ConsulItem> data;
    private final DbCache db;

    @SuppressWarnings("WeakerAccess")
    protected ConsulBatchTask(List<ConsulItem> data, DbCache db) {
        super("https://api.service.example/consul/api/1.1/", "POST");
        this.data = data;
        this.db = db;
    }

    @Override
    protected void onPostExecute(String userJSON) {
        if (userJSON != null) {
            // A null response skips the deletion, so the entries remain cached for a later batch
            // or flush.
            db.removeLogs(data);
        }
    }

    @Override
    protected byte[] prepareRequestBody() {
        try {
            JSONArray array = new JSONArray();
            for (ConsulItem item : data) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", item.getName());
                jsonObject.put("data", item.getData());
                jsonObject.put("device_time", item.getDeviceTime());
                jsonObject.put("consul_type", item.getType());
                array.put(jsonObject);
            }

            JSONObject root = new JSONObject();
            root.put("list", array);

            // The JSON is URL-encoded and sent as a single form field named data, so the server
            // receives data={"list":[...]} with one object per item.
            return ("data=" + URLEncoder.encode(root.toString())).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
