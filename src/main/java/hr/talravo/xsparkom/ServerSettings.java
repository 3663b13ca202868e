package hr.talravo.xsparkom;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import hr.talravo.xspark.XApp;
import hr.talravo.xspark.XPreferences;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xspark.provider.ResourceDataResolver;

import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

public class ServerSettings extends XPreferences {
    final public static ServerSettings instance = new ServerSettings();

    /**
     * List of servers
     */
    public Servers servers;

    Timer refreshTimer;
    /**
     * Next refresh time; doSave reads it, so doLoad or refreshServers must run before a save.
     */
    Date scheduledRefresh;
    /**
     * The resolver holds the callback only through a WeakReference, so this field keeps it
     * reachable while retries are pending.
     */
    DataResolver.FileCallback listCallback;

    public ServerSettings() {
        refreshTimer = new Timer(true);
    }

    @Override
    protected void doSave(SharedPreferences.Editor e) {
        Gson gson = new Gson();
        // Same key that doLoad reads; the whole Servers object becomes one JSON string.
        e.putString("servers", gson.toJson(servers));
        e.putLong("nextServerRefresh", scheduledRefresh.getTime());
    }

    @Override
    protected void doLoad(SharedPreferences p) {
        // load last known server list from shared preferences
        Gson gson = new Gson();
        String json = null;
        try {
            // With nothing stored, "{}" parses to a Servers with its empty default items, which
            // sends control to the resource fallback below.
            json = p.getString("servers", "{}");
            servers = gson.fromJson(new JsonParser().parse(json), Servers.class);
        } catch (Exception e) {
            Log.d("APP", "Failed to load server list " + json, e);
            servers = new Servers();
        }

        if(servers.items==null || servers.items.length==0) {
            // load default list from app resources
            String defaultJson = ResourceDataResolver.instance.getString("app://servers", "", "", null);
            // parse json
            servers = new Gson().fromJson(new JsonParser().parse(defaultJson), Servers.class);
        }

        // determine if we should refresh server list
        long nextRefresh = p.getLong("nextServerRefresh", 0);
        // A missing key gives 0, the epoch, which is before now, so a first run downloads
        // immediately.
        scheduledRefresh = new Date(nextRefresh);
        Date now = new Date();
        if(scheduledRefresh.before(now)) {
            // download now
            refreshServers(null);
        } else {
            // set timer for next refresh
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshServers(null);
                }
            }, scheduledRefresh);
        }
    }

    @Override
    public void loadDefaults() {

    }


    /***
     * refresh the server list
     */
    public void refreshServers(Runnable onComplete) {
        // allow both TLS and cleartext connections
        ConnectionSpec connectionSpecs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .allEnabledCipherSuites()
                .allEnabledTlsVersions()
                .build();
        final List<ConnectionSpec> specList = new ArrayList<>();
        specList.add(connectionSpecs);
        specList.add(ConnectionSpec.CLEARTEXT);

        OkHttpClient client = new  OkHttpClient.Builder()
                .connectionSpecs(specList)
                .build();

        final XCachedHttpDataResolver dataResolver = new XCachedHttpDataResolver(client, XApp.context().getCacheDir(), "https://");

        // One callback serves every attempt; for an already cached URL it can fire twice, once
        // with the cached copy and again after a reload.
        listCallback = new DataResolver.FileCallback() {
            // Index into servers.items of the URL being tried; 0 matches the first request.
            private int downloadIndex = 0;
            
            @Override
            public void updateFile(String resourceName, File f) {
                if(f!=null) {

                    try {
                        FileReader reader = new FileReader(f);
                        Servers list;
                        // The reader closes even when Gson throws; a parse error reaches the catch
                        // below and moves on.
                        try { list = new Gson().fromJson(reader, Servers.class); } finally { reader.close(); }
                        // A list with no items counts as a failed download.
                        if(list.items!=null && list.items.length!=0) {
                            // server list was read succesfully
                            // update cache with the new set of servers
                            servers = list;

                            // Only a usable list succeeds; onComplete is null for timer and doLoad
                            // refreshes.
                            if(onComplete!=null)
                                onComplete.run();

                        } else {
                            Log.d("APP", "Invalid server list at " + servers.items[downloadIndex].servers + ", moving on to " + servers.items[downloadIndex+1].servers);
                            // try next server
                            downloadIndex++;
                            // download file again
                            dataResolver.getFile(servers.items[downloadIndex].servers, "", "", new WeakReference<>(this));
                        }
                    } catch (Exception e) {
                        // With 3 items and downloadIndex 2, 2 + 1 >= 3 ends the chain.
                        if(downloadIndex+1 >= servers.items.length) {
                            // no more servers
                            Log.d("APP", "Failed to parse server list");

                            // we are done
                            if(onComplete!=null)
                                onComplete.run();
                        } else {
                            Log.d("APP", "Could not parse server list from " + servers.items[downloadIndex].servers + ", moving on to " + servers.items[downloadIndex+1].servers);
                            // try next server
                            downloadIndex++;
                            // download file again
                            dataResolver.getFile(servers.items[downloadIndex].servers, "", "", new WeakReference<>(this));
                        }
                    }
                } else {
                    // A null f means the resolver delivered no file.
                    if(downloadIndex+1 == servers.items.length) {
                        Log.d("APP", "Failed to download server list");

                        // we are done
                        if(onComplete!=null)
                            onComplete.run();
                    } else {
                        // Passing this reuses the callback, so downloadIndex carries over.
                        Log.d("APP", "Could not download server list from " + servers.items[downloadIndex].servers + ", moving on to " + servers.items[downloadIndex+1].servers);
                        // try next server
                        downloadIndex++;
                        // download file again
                        dataResolver.getFile(servers.items[downloadIndex].servers, "", "", new WeakReference<>(this));
                    }
                }
            }
        };

        // start download (fallback on additional logic in file callback)
        dataResolver.getFile(servers.items[0].servers, "", "", new WeakReference<>(listCallback));

        // schedule next refresh in a week
        refreshTimer.cancel();
        GregorianCalendar future = new GregorianCalendar();
        // Adding one WEEK_OF_MONTH advances seven days, rolling into the next month if needed.
        future.add(Calendar.WEEK_OF_MONTH, 1);
        scheduledRefresh = future.getTime();
        // A cancelled Timer accepts no new tasks, so a fresh daemon timer replaces it.
        refreshTimer = new Timer(true);
        // Scheduled right after the download starts, not when it ends, so the next refresh is a
        // week out even if every server fails.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshServers(null);
            }
        }, scheduledRefresh);
    }
}
