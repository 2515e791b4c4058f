/*
 * Sets up app-wide services when the process starts: it registers managers, subscribes itself to
 * the event bus, sets up fonts, initialises Paper storage and publishes the singleton. It keeps
 * cached copies of the user, agent profile and agents list, each read lazily from the named Paper
 * book. Logout and clearData wipe those caches and stored data. Socket events posted on the bus
 * arrive in onFayeMessage and are passed to the UI listeners registered by class. Service start
 * and destroy calls flip a closed flag, which makes getManagers return nothing while closed.
 */
package com.eltabex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;
import androidx.multidex.MultiDexApplication;

import com.eltabex.callback.BaseManagerInterface;
import com.eltabex.callback.BaseUIListener;
import com.eltabex.callback.OnActiveChannelListener;
import com.eltabex.callback.OnHistoryChannelListener;
import com.eltabex.callback.OnCloseListener;
import com.eltabex.callback.OnInitializedListener;
import com.eltabex.database.CommonData;
import com.eltabex.database.DeleteDatabase;
import com.eltabex.eventbus.BusProvider;
import com.eltabex.helper.BusEvents;
import com.eltabex.helper.ConnectionManager;
import com.eltabex.helper.FayeMessage;
import com.eltabex.model.GetAgentsResponse;
import com.eltabex.model.LoginResponse.UserData;
import com.eltabex.model.TagData;
import com.eltabex.model.agent_profile_response.AgentProfileDetails;
import com.eltabex.receiver.NetworkManager;
import com.eltabex.retrofit.RestClient;
import com.eltabex.utils.ConfigMode;
import com.eltabex.utils.Log;
import com.eltabex.utils.UniqueIMEIID;
import com.eltabex.utils.filePicker.Prefs;
import com.eltabex.utils.filelogger.Logger;
import com.eltabex.utils.filelogger.LoggerObj;
import com.eltabex.utils.typekit.Typekit;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.squareup.otto.Subscribe;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Owns two registries that other code reaches through getInstance(): UI listeners added at
 * runtime, and the manager objects added once in onCreate.
 */
public class HippoApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = HippoApplication.class.getSimpleName();
    /**
     * Assigned only at the end of onCreate, so getInstance() returns null before that point.
     */
    private static HippoApplication mInstance;
    private Integer isAppOpen;
    private int latestVersion = 0;
    /**
     * Null means "not loaded": the getters below read Paper again whenever this is null.
     */
    private UserData userData;
    private AgentProfileDetails agentProfileDetails;
    private GetAgentsResponse getAgentsResponse;
    /**
     * Static, so one bundle is shared by every caller; it holds whatever setFuguBundle last
     * received.
     */
    private static Bundle fuguBundle;

    public static Bundle getFuguBundle() {
        return fuguBundle;
    }

    public static void setFuguBundle(Bundle fuguBundle) {
        HippoApplication.fuguBundle = fuguBundle;
    }


    @Override
    public void onCreate() {
        HippoActivityLifecycleCallback.register(this);
        super.onCreate();
        // Subscribes this object to the bus, so onFayeMessage starts receiving events here, before
        // Paper is initialised below.
        addManagers();

        // Six font keys map onto two asset files: the _r and _m keys use Regular, and the _b and
        // _sb keys use SemiBold.
        Typekit.getInstance()
                .add(getString(R.string.proxima_r), Typekit.createFromAsset(this, "fonts/TitilliumWeb-Regular.ttf"))
                .add(getString(R.string.proxima_b), Typekit.createFromAsset(this, "fonts/TitilliumWeb-SemiBold.ttf"))
                .add(getString(R.string.proxima_sb), Typekit.createFromAsset(this, "fonts/TitilliumWeb-SemiBold.ttf"))
                .add(getString(R.string.montserrat_m), Typekit.createFromAsset(this, "fonts/TitilliumWeb-Regular.ttf"))
                .add(getString(R.string.montserrat_sb), Typekit.createFromAsset(this, "fonts/TitilliumWeb-SemiBold.ttf"))
                .add(getString(R.string.montserrat_r), Typekit.createFromAsset(this, "fonts/TitilliumWeb-Regular.ttf"));

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/TitilliumWeb-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        // Every Paper.book read and write in this class depends on this call having run first.
        Paper.init(this);
        mInstance = this;

        Log.e(TAG, "currentDBPath = " + getDatabasePath("hippo_agent").getAbsolutePath());
    }

    /**
     * Only the read is synchronized; the field is written unsynchronized in onCreate.
     */
    public static synchronized HippoApplication getInstance() {
        return mInstance;
    }

    public void clearUserData() {
        userData = null;
    }

    /**
     * Tries the named book first and then the default book; a non-null result is cached, so later
     * calls skip both reads.
     */
    public UserData getUserDataa() {
        if (userData == null) {
            userData = Paper.book(CommonData.name).read("user_data");
            if (userData == null) {
                userData = Paper.book().read("user_data");
            }
        }
        return userData;
    }

    /**
     * Reads only the named book; if nothing is stored there, every call reads storage again.
     */
    public UserData getUserData() {
        if (userData == null) {
            userData = Paper.book(CommonData.name).read("user_data");
        }
        return userData;
    }

    public void saveUserData(UserData uData) {
        Paper.book(CommonData.name).write("user_data", uData);
        // Clearing the cache makes the next getUserData return the stored copy rather than the
        // object passed in.
        userData = null;
    }

    public AgentProfileDetails getAgentProfileDetails() {
        if (agentProfileDetails == null) {
            agentProfileDetails = Paper.book(CommonData.name).read("agent_data");
        }
        return agentProfileDetails;
    }

    /**
     * Updates memory only, with nothing written to Paper; passing null makes the next getter
     * reload "agent_data".
     */
    public void setAgentProfileDetails(AgentProfileDetails agentProfileDetails) {
        this.agentProfileDetails = agentProfileDetails;
    }
    public int getLatestVersion() {
        return latestVersion;
    }

    public void setAgentsResponse(GetAgentsResponse agentsResponse) {
        // A null argument is ignored, so the cached or stored list stays in place.
        if(agentsResponse != null) {
            this.getAgentsResponse = agentsResponse;
        }
    }

    public GetAgentsResponse getAgentsResponse() {
        if (getAgentsResponse == null) {
            getAgentsResponse = Paper.book(CommonData.name).read("agents");
        }
        return getAgentsResponse;
    }

    /**
     * Closes the socket connection before dropping the cached profile and user and wiping stored
     * data.
     */
    public void logout(Activity activity) {
        ConnectionManager.INSTANCE.onClose();
        agentProfileDetails = null;
        userData = null;
        clearData();
    }

    public ArrayList<TagData> tagData = new ArrayList<>();
    /**
     * Filled by clearData with the stored device token just before storage is wiped, so the token
     * survives in memory.
     */
    public String deviceTokan = "";

    public void clearData() {
        // This read must come before CommonData.clearData, or the token would already be gone.
        deviceTokan = Paper.book(CommonData.name).read("device_token");
        CommonData.clearData();
        userData = null;
        Prefs.with(this).removeAll();
        try {
            // The task runs asynchronously; only exceptions thrown while starting it are caught
            // here.
            new DeleteDatabase().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so it can pass the enclosing application to Paper.init.
     */
    class ClearData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Logger entries are kept across the wipe of stored data
            CopyOnWriteArrayList<LoggerObj> loggerObjs = Logger.INSTANCE.getData();
            CommonData.clearData();
            // Paper is initialised again after the wipe, before the saved logger entries are
            // written back.
            Paper.init(HippoApplication.this);
            Logger.INSTANCE.saveAllData(loggerObjs);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    public boolean isPermissionGranted(Context activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean askUserToGrantPermission(Activity activity, String permission, String ifUserDisallowedMessageToBeDisplayed, int permissionCode) {
        Log.e("permission", "permissions" + permission);
        return askUserToGrantPermission(activity, new String[]{permission}, ifUserDisallowedMessageToBeDisplayed, permissionCode);

    }

    /**
     * Returns true only when every permission is granted, which includes an empty array. Otherwise
     * it checks the rationale for the first missing one only. It either shows a toast or requests
     * the whole array, and returns false in both cases. Example: {CAMERA, STORAGE} with CAMERA
     * granted gives permissionRequired = STORAGE; with no rationale, both are requested.
     */
    public boolean askUserToGrantPermission(Activity activity, String[] permissions, String ifUserDisallowedMessageToBeDisplayed, int permissionCode) {
        String permissionRequired = null;
        for (String permission : permissions) {
            if (!isPermissionGranted(activity, permission)) {
                permissionRequired = permission;
                break;
            }
        }
        if (permissionRequired == null) {
            return true;
        }

        boolean explanationRequired = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionRequired);
        Log.e("ask user", "askUserToGrantPermission: explanationRequired(" + explanationRequired + "): " + permissionRequired);
        // When a rationale is due, no request is made at all; the caller only gets the toast.
        if (explanationRequired == true) {
            if (ifUserDisallowedMessageToBeDisplayed == null) {
                ifUserDisallowedMessageToBeDisplayed = "Please grant permission";
            }
            Toast.makeText(activity, ifUserDisallowedMessageToBeDisplayed, Toast.LENGTH_SHORT).show();
        } else {
            // Already-granted entries are requested again along with the missing one.
            ActivityCompat.requestPermissions(activity, permissions, permissionCode);
        }

        return false;
    }

    /**
     * None of the activity lifecycle callbacks do anything.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


    /**
     * Returns null until setIsAppOpen has been called.
     */
    public Integer getIsAppOpen() {
        return isAppOpen;
    }

    public void setIsAppOpen(Integer isAppOpen) {
        this.isAppOpen = isAppOpen;
    }


    public void initializeServerURL() {
        // The mode is always LIVE. Clients are cleared only when the current mode differs, and
        // then rebuilt by setupAllClients.
        ConfigMode configModeToSet = ConfigMode.LIVE;
        if (configModeToSet != Config.getConfigMode()) {
            RestClient.clearRestClients();
        }
        Config.setConfigMode(configModeToSet);
        // The resolved server URL is stored before the clients are built.
        Paper.book(CommonData.name).write("server_selected", Config.getServerUrl());
        RestClient.setupAllClients();
    }


    /**
     * Maps each listener interface class to its own list; lists are created on first access.
     */
    private Map<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>> uiListeners = new HashMap<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>>();
    private Map<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>> messageListener = new HashMap<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>>();
    /**
     * Caches each getManagers result per class; a manager added after the first lookup for a class
     * is not in that cached list.
     */
    private Map<Class<? extends BaseManagerInterface>, Collection<? extends BaseManagerInterface>> managerInterfaces = new HashMap<Class<? extends BaseManagerInterface>, Collection<? extends BaseManagerInterface>>();
    private final ArrayList<Object> registeredManagers = new ArrayList<>();

    private boolean serviceStarted = false;
    /**
     * Set by onClose and cleared by onServiceStarted; while true, getManagers returns an empty
     * list and onInitialized reaches nobody.
     */
    private boolean closed = false;

    public HippoApplication() {
    }

    /**
     * The unchecked cast holds because each list is stored under the class it was created for.
     */
    private <T extends BaseUIListener> Collection<T> getOrCreateUIListeners(Class<T> cc) {
        Collection<T> listeners = (Collection<T>) uiListeners.get(cc);
        if (listeners == null) {
            listeners = new ArrayList<>();
            uiListeners.put(cc, listeners);
        }
        return listeners;
    }

    public <T extends BaseUIListener> Collection<T> getUIListeners(Class<T> cc) {
        // A read-only view of the live list, so later adds and removes show through it.
        return Collections.unmodifiableCollection(getOrCreateUIListeners(cc));
    }

    public <T extends BaseUIListener> void addUIListener(Class<T> cc, T listener) {
        // Duplicates are detected with equals(), so the same listener is kept only once per class.
        if (!getOrCreateUIListeners(cc).contains(listener)) {
            getOrCreateUIListeners(cc).add(listener);
        }
    }

    public <T extends BaseUIListener> void removeUIListener(Class<T> cc, T listener) {
        // Removing a listener that is not present does nothing, apart from creating an empty
        // entry.
        getOrCreateUIListeners(cc).remove(listener);
    }

    public <T extends BaseManagerInterface> Collection<T> getManagers(Class<T> cc) {
        // The empty result is not cached, so lookups made after reopening still build the real
        // list.
        if (closed) {
            return Collections.emptyList();
        }

        Collection<T> res = (Collection<T>) managerInterfaces.get(cc);

        if (res == null) {
            res = new ArrayList<T>();
            // Keeps registration order; a manager implementing several interfaces appears under
            // each class it matches.
            for (Object manager : registeredManagers) {
                if (cc.isInstance(manager)) {
                    res.add((T) manager);
                }
            }
            res = Collections.unmodifiableCollection(res);
            managerInterfaces.put(cc, res);
        }

        return res;
    }

    private void addManagers() {
        // Registration order decides the order in which getManagers and onClose visit the
        // managers.
        addManager(NetworkManager.getInstance(this));
        addManager(ConnectionManager.INSTANCE);
        BusProvider.getInstance().register(this);
    }

    /**
     * Hands socket events to the UI listeners: a message on the agent's own channel to the history
     * listeners, any other message and the connection events to the channel listeners.
     */
    @Subscribe
    public void onFayeMessage(FayeMessage fayeMessage) {
        String type = fayeMessage.getType();
        // Without stored user data the event is dropped and no listener is called.
        if (getUserData() == null) {
            return;
        }
        // Example: enUserId "abc" matches only channel "/abc"; such a message goes to history
        // listeners alone.
        if (BusEvents.RECEIVED_MESSAGE.toString().equals(type)
                && ("/" + getUserData().getEnUserId()).equals(fayeMessage.getChannel())) {
            // Iterating a copy lets a listener add or remove listeners during its callback.
            for (OnHistoryChannelListener listener : new ArrayList<>(getUIListeners(OnHistoryChannelListener.class))) {
                // History listeners take (client, message, channel), while active listeners take
                // (client, channel, message).
                listener.onReceivedMessage(ConnectionManager.fayeClient, fayeMessage.getMsg(), fayeMessage.getChannel());
            }
            return;
        }
        for (OnActiveChannelListener listener : new ArrayList<>(getUIListeners(OnActiveChannelListener.class))) {
            // Any type not listed reaches no listener.
            if (BusEvents.RECEIVED_MESSAGE.toString().equals(type)) {
                listener.onReceivedMessage(ConnectionManager.fayeClient, fayeMessage.getChannel(), fayeMessage.getMsg());
            } else if (BusEvents.CONNECTED_SERVER.toString().equals(type)) {
                listener.onConnectedServer(ConnectionManager.fayeClient);
            } else if (BusEvents.DISCONNECTED_SERVER.toString().equals(type)) {
                listener.onDisconnectedServer(ConnectionManager.fayeClient);
            } else if (BusEvents.PONG_RECEIVED.toString().equals(type)) {
                listener.onPongReceived();
            } else if (BusEvents.WEBSOCKET_ERROR.toString().equals(type)) {
                listener.onWebSocketError();
            } else if (BusEvents.ERROR_RECEIVED.toString().equals(type)) {
                listener.onErrorReceived(ConnectionManager.fayeClient, fayeMessage.getChannel(), fayeMessage.getMsg());
            }
        }
    }

    private void addManager(Object manager) {
        // No duplicate check, so adding the same manager twice makes it visit callbacks twice.
        registeredManagers.add(manager);
    }

    private void onInitialized() {
        // Returns an empty list while closed, so this must run after closed is cleared.
        Collection<OnInitializedListener> initializedListeners = getManagers(OnInitializedListener.class);
        for (OnInitializedListener listener : initializedListeners) {
            Log.i(TAG, "OnInitializedListener onInitialized " + listener);
            listener.onInitialized();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void onServiceStarted() {
        if (serviceStarted) {
            return;
        }
        // Cleared before onInitialized so that getManagers returns the real managers.
        closed = false;
        Log.i(TAG, "onServiceStarted in HippoConfig");
        onInitialized();
    }

    public void onServiceDestroy() {
        Log.i(TAG, "onServiceDestroy");

        // A second destroy after close is a no-op.
        if (closed) {
            Log.i(TAG, "onServiceDestroy closed");
            return;
        }
        onClose();
    }

    private void onClose() {
        Log.i(TAG, "onClose1");
        // Walks registeredManagers directly instead of getManagers, which would still be open
        // here, and sets closed only after every manager has been told.
        for (Object manager : registeredManagers) {
            if (manager instanceof OnCloseListener) {
                ((OnCloseListener) manager).onClose();
            }
        }
        closed = true;
        serviceStarted = false;
        Log.i(TAG, "onClose2");
    }

    /*
     * This method is to used get the application versionCode
     *
     * @return     application integer version code
     * */
    public int getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 is returned when the package lookup fails.
            return 0;
        }
    }

    /*
     * This method is to used get the application DeviceId
     *
     * @return     string id
     * */
    public String getAppDeviceId() {
        try {

            return UniqueIMEIID.getUniqueIMEIId(getApplicationContext());
        } catch (Exception e) {
            // Any exception from the ID lookup yields the literal "EMPTY" instead of throwing.
            return "EMPTY";
        }
    }

    /*
     * This method shows a toast that the internet connection is unavailable.
     */
    public void showToast() throws Exception {
        // Uses the application context, so it works without an activity.
        Toast.makeText(getApplicationContext(),
                getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT)
                .show();
    }


}
