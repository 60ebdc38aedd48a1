/*
 * Holds process-wide mutable state as public static fields. It keeps the lists and base URL that
 * App loads from JSON, plus the server choice that ServerActivity writes and the connect flow
 * reads. Tests edit these lists in place before launching to change behaviour.
 */
package com.ixrebex.fast2023;

import com.ixrebex.fast2023.Models.ModelData;
import com.ixrebex.fast2023.Models.ModelPads;
import com.ixrebex.fast2023.Models.ModelServer;
import com.ixrebex.fast2023.Models.ModelToken;
import com.ixrebex.fast2023.Models.ModelUrl;

import java.util.ArrayList;

/**
 * The app's data, filled once at start by App from res/raw/data.json.
 */
public class Constant {
    /**
     * Empty until App sets it; ServerActivity prefixes flag image paths with it.
     */
    public static String BaseUrl = "";
    public static ArrayList<ModelData> Datalist = new ArrayList<>();
    public static ArrayList<ModelToken> TokenList = new ArrayList<>();
    public static ArrayList<ModelPads> PadsList = new ArrayList<>();
    public static ArrayList<ModelUrl> UrlList = new ArrayList<>();
    public static ArrayList<ModelServer> ServerList = new ArrayList<>();
    // The server of the next connect; Select_server is true while the user picked it.
    public static ModelServer server;
    public static boolean Select_server = false;
    /**
     * Cleared by ServerActivity.finish(), whichever way that screen closes.
     */
    public static boolean CheckOpenServerActivity = false;
}
