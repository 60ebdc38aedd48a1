/*
 * Parses the bundled JSON resource once at process start and publishes its sections into the
 * static fields of Constant, where activities read them. The base URL is stored first. Every list
 * is then replaced by a fresh one before the data, tokens, pads, urls and servers arrays are read
 * in that order. A failure partway therefore leaves the earlier lists filled and the later ones
 * empty.
 */
package com.ixrebex.fast2023;

import android.app.Application;

import com.ixrebex.fast2023.Models.ModelData;
import com.ixrebex.fast2023.Models.ModelPads;
import com.ixrebex.fast2023.Models.ModelServer;
import com.ixrebex.fast2023.Models.ModelToken;
import com.ixrebex.fast2023.Models.ModelUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Loads the app's data from res/raw/data.json into Constant once, when the app starts.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // try-with-resources closes the raw stream whether parsing ends normally or throws.
        try (InputStream in = getResources().openRawResource(R.raw.data)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token; an empty resource makes next() throw before anything in Constant
            // is touched.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            Constant.BaseUrl = json.getString("base_url");
            // Replacing the lists before any array is read means a section that fails to parse
            // leaves its list empty rather than holding older entries.
            Constant.Datalist = new ArrayList<>();
            Constant.TokenList = new ArrayList<>();
            Constant.PadsList = new ArrayList<>();
            Constant.UrlList = new ArrayList<>();
            Constant.ServerList = new ArrayList<>();
            JSONArray a = json.getJSONArray("data");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                // optString yields an empty string when type is absent, while getString throws for
                // a missing name or value and ends the whole load at this entry.
                Constant.Datalist.add(new ModelData(o.getString("name"), o.getString("value"), o.optString("type")));
            }
            a = json.getJSONArray("tokens");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                // Only type is optional here; a token missing name, token, status or retry aborts
                // the rest of the load, including pads, urls and servers.
                Constant.TokenList.add(new ModelToken(o.getString("name"), o.getString("token"), o.getString("status"), o.optString("type"), o.getString("retry")));
            }
            a = json.getJSONArray("pads");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Constant.PadsList.add(new ModelPads(o.getString("name"), o.getString("status"), o.getString("img"), o.getString("url")));
            }
            a = json.getJSONArray("urls");
            for (int i = 0; i < a.length(); i++) {
                // urls is a plain array of strings, not objects, so each element is read with
                // getString(i).
                Constant.UrlList.add(new ModelUrl(a.getString(i)));
            }
            a = json.getJSONArray("servers");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                // Each server keeps its country, flag file name, the ip shown on screen and the
                // config link under server.
                Constant.ServerList.add(new ModelServer(o.getString("country"), o.getString("flag"), o.getString("ip"), o.getString("server")));
            }
        } catch (Exception e) {
            // Any JSON or I/O failure stops loading here, and the app runs on with whatever
            // Constant already held.
            e.fillInStackTrace();
        }
    }
}
