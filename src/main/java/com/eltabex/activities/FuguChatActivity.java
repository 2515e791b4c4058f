/*
 * Runs one conversation's chat. onCreate parses the conversation JSON, builds the list, requests
 * the newest history page, registers for the app's channel callbacks and subscribes to the
 * conversation's Faye channel; onDestroy undoes the registration and the subscription. A typed
 * message is added to the list and to both queues, then published. Its echo, arriving through
 * onReceivedMessage, takes it out of the queues, while a disconnect or an error marks the whole
 * queue failed. MessageRetryListener resends or drops failed rows by editing the activity's queues
 * and list directly. DealinfoFragment calls back into editUserDetails and pushDealToBulbul.
 */
package com.eltabex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltabex.BuildConfig;
import com.eltabex.HippoApplication;
import com.eltabex.R;
import com.eltabex.adapters.FuguMessageAdapter;
import com.eltabex.callback.OnActiveChannelListener;
import com.eltabex.database.CommonData;
import com.eltabex.datastructure.UserType;
import com.eltabex.dialogs.DealinfoFragment;
import com.eltabex.helper.ConnectionManager;
import com.eltabex.model.AddDealResponse;
import com.eltabex.model.FileuploadModel;
import com.eltabex.model.FuguGetMessageParams;
import com.eltabex.model.FuguUploadImageResponse;
import com.eltabex.model.GetMessageResponse;
import com.eltabex.model.LoginResponse.UserData;
import com.eltabex.model.Conversation;
import com.eltabex.model.Message;
import com.eltabex.retrofit.APIError;
import com.eltabex.retrofit.CommonParams;
import com.eltabex.retrofit.CommonResponse;
import com.eltabex.retrofit.MultipartParams;
import com.eltabex.retrofit.ResponseResolver;
import com.eltabex.retrofit.RestClient;
import com.eltabex.utils.DateUtils;
import com.eltabex.utils.UniqueIMEIID;
import com.eltabex.utils.filePicker.Prefs;
import com.eltabex.utils.filelogger.Logger;

import faye.FuguAgentFayeClient;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen of one conversation. Messages go out on the conversation's Faye channel and stay
 * queued in unsentMessageMapNew / unsentMessages (keyed by muid, in send order) until the server
 * echoes them back on that channel. Earlier messages are fetched a page at a time, the older
 * pages as the list is scrolled to its top.
 */
public class FuguChatActivity extends AppCompatActivity implements OnActiveChannelListener {

    /**
     * Holds the payloads as they are published, each paired with the row under the same muid in
     * unsentMessages. Both maps gain and lose a muid together, because markUnsentFailed and the
     * retry code look up one map using the other's keys.
     */
    final LinkedHashMap<String, JSONObject> unsentMessageMapNew = new LinkedHashMap<>();
    /**
     * Holds the same Message instances that sit in fuguMessageList, so a flag set here shows on
     * that row once the adapter is notified.
     */
    final LinkedHashMap<String, Message> unsentMessages = new LinkedHashMap<>();
    /**
     * Rows in display order, oldest first: fetched history pages are inserted at index 0 and new
     * messages are appended at the end.
     */
    final ArrayList<Message> fuguMessageList = new ArrayList<>();
    FuguMessageAdapter fuguMessageAdapter;
    /**
     * The Gson type for the ArrayList<FileuploadModel> that is stored as JSON in the
     * pref_upload_data preference.
     */
    final Type fileuploadType = TypeToken.getParameterized(ArrayList.class, FileuploadModel.class).getType();
    Conversation conversation;

    /** muids already on screen, so a repeated delivery of one message adds no second row. */
    private final HashSet<String> shownMuids = new HashSet<>();
    /** Messages in one page of the conversation's history. */
    private static final int PAGE_SIZE = 20;
    /** False once a page came back short: nothing older is left. */
    private boolean hasOlderMessages = true;
    /**
     * Set while a history request is in flight, so repeated calls from the scroll listener start
     * no second request.
     */
    private boolean isFetchingMessages;
    /**
     * The channel id with a leading slash (id 42 gives "/42"); incoming channel names in
     * onReceivedMessage and onErrorReceived are compared against it.
     */
    private String channel;
    /** The conversation's deal in the CRM, if it has one; the info screen gets it. */
    private String dealId;
    private RecyclerView rvMessages;
    private EditText etMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fugu_chat);
        // The whole conversation arrives as a JSON string, and openChannelInfo passes that same
        // string on unchanged.
        conversation = new Gson().fromJson(getIntent().getStringExtra("conversation"), Conversation.class);
        channel = "/" + conversation.getChannelId();

        rvMessages = findViewById(R.id.rvMessages);
        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        fuguMessageAdapter = new FuguMessageAdapter(fuguMessageList, new MessageRetryListener(this));
        rvMessages.setAdapter(fuguMessageAdapter);
        updateRecycler(HippoApplication.getInstance().getUserData().getUserId());
        rvMessages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false when the list can move no further up, so
                // reaching the top asks for the next older page.
                if (!recyclerView.canScrollVertically(-1)) {
                    fetchMessages();
                }
            }
        });
        // The first request: with no rows loaded, it asks for messages 1 to 20, the newest page.
        fetchMessages();

        etMessage = findViewById(R.id.etMessage);
        findViewById(R.id.btnSend).setOnClickListener(v -> sendTypedMessage());
        findViewById(R.id.btnChatInfo).setOnClickListener(v -> openChannelInfo());
        dealId = conversation.getDealId();
        View addDeal = findViewById(R.id.btnAddDeal);
        // The add-deal button shows only when CommonData.isBkUser() is true, though its click
        // listener is set either way.
        addDeal.setVisibility(CommonData.INSTANCE.isBkUser() ? View.VISIBLE : View.GONE);
        addDeal.setOnClickListener(v -> openAddDeal());

        // From here on, onReceivedMessage and the connection callbacks below are called for this
        // screen; onDestroy removes the listener again.
        HippoApplication.getInstance().addUIListener(OnActiveChannelListener.class, this);
        ConnectionManager.INSTANCE.subScribeChannel(channel);
    }

    @Override
    protected void onDestroy() {
        HippoApplication.getInstance().removeUIListener(OnActiveChannelListener.class, this);
        // The unsubscribe goes out only while a Faye client exists.
        if (ConnectionManager.fayeClient != null) {
            ConnectionManager.INSTANCE.unsubScribeChannel(channel);
        }
        super.onDestroy();
    }

    private void openChannelInfo() {
        Intent info = new Intent(this, ChannelInfoActivity.class);
        info.putExtra("conversation", getIntent().getStringExtra("conversation"));
        info.putExtra("deal_id", dealId);
        // Tags go as parcelables under "tag_data", and hasBotRunning is true only when botEnabled
        // equals 1.
        info.putParcelableArrayListExtra("tag_data", conversation.getTags());
        info.putExtra("hasBotRunning", conversation.getBotEnabled() == 1);
        // onActivityResult matches on request code 100.
        startActivityForResult(info, 100);
    }

    /** The deal form (DealinfoFragment, add form) for a business that keeps deals in its CRM. */
    private void openAddDeal() {
        Bundle args = new Bundle();
        args.putBoolean("add_deal", true);
        DealinfoFragment form = new DealinfoFragment();
        form.setArguments(args);
        // pushDealToBulbul finds the form again by the tag "deal_form" so it can dismiss it.
        form.show(getSupportFragmentManager(), "deal_form");
    }

    /**
     * The info screen's result (the new mode or assignment as the code, channel_id as extra) is
     * handed on to whoever opened this chat.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes back without data leaves this activity's own result unchanged.
        if (requestCode == 100 && data != null) {
            setResult(resultCode, data);
        }
    }

    private void sendTypedMessage() {
        // Surrounding whitespace is trimmed; a blank field sends nothing.
        String text = etMessage.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        UserData userData = HippoApplication.getInstance().getUserData();
        // The muid is a random UUID, a dot, and the current time in milliseconds. It keys both
        // queues and shownMuids, and it is what the server's echo is matched by.
        String muid = UUID.randomUUID() + "." + new Date().getTime();
        JSONObject messageObject = new JSONObject();
        try {
            messageObject.put("muid", muid);
            messageObject.put("message", text);
            messageObject.put("message_type", 1);
            messageObject.put("user_id", userData.getUserId());
            messageObject.put("user_type", UserType.AGENT.getOrdinal());
            messageObject.put("full_name", userData.getFullName());
            messageObject.put("user_image", getUserImage());
            messageObject.put("channel_id", conversation.getChannelId());
            // date_time is the current time, formatted by DateUtils and then converted to UTC.
            messageObject.put("date_time", DateUtils.getInstance().convertToUTC(DateUtils.getFormattedDate(new Date())));
            // message_index is the position the new row will take: with 7 rows shown it is 7, the
            // index of the row appended below.
            messageObject.put("message_index", fuguMessageList.size());
            messageObject.put("is_message_expired", 0);
            messageObject.put("is_typing", 0);
        } catch (JSONException e) {
            // If the payload cannot be built, nothing is queued and the typed text stays in the
            // field.
            return;
        }
        etMessage.setText("");
        // The row is parsed from the same JSON, so the row and the payload start with identical
        // fields.
        Message listItem = new Gson().fromJson(messageObject.toString(), Message.class);
        unsentMessageMapNew.put(muid, messageObject);
        unsentMessages.put(muid, listItem);
        // Marking the muid as shown at send time means its later echo, or a repeated copy of it,
        // never adds a second row.
        shownMuids.add(muid);
        fuguMessageList.add(listItem);
        fuguMessageAdapter.notifyItemInserted(fuguMessageList.size() - 1);
        updateRecycler(userData.getUserId());
        sendMessages();
    }

    /**
     * Publishes every queued message that is not marked failed. Offline nothing can go out (the
     * connection manager only queues the channel and reconnects), so the queue is marked failed
     * and each row offers retry and cancel.
     */
    void sendMessages() {
        if (!ConnectionManager.INSTANCE.isConnected()) {
            ConnectionManager.INSTANCE.subScribeChannel(channel);
            markUnsentFailed();
            return;
        }
        // Each call publishes every queued message not marked failed, including ones already
        // published but not yet echoed. The echo removes the muid from the queue, and shownMuids
        // stops a repeated echo from adding a row.
        for (JSONObject messageObject : unsentMessageMapNew.values()) {
            if (messageObject.optInt("is_message_expired") == 0) {
                ConnectionManager.INSTANCE.publish(channel, messageObject);
            }
        }
    }

    private void markUnsentFailed() {
        try {
            for (String muid : unsentMessageMapNew.keySet()) {
                // Both copies are flagged so the payload and the row agree: sendMessages skips the
                // payload, and the row shows as failed.
                unsentMessageMapNew.get(muid).put("is_message_expired", 1);
                unsentMessages.get(muid).setIsMessageExpired(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every row is redrawn, since failed rows can be anywhere in the list.
        fuguMessageAdapter.notifyDataSetChanged();
    }

    /**
     * A message echoed with a queued muid is delivered: it leaves the queue. Any other message with
     * text is added as a new row.
     */
    private void onChannelMessage(String newMessage) {
        try {
            JSONObject messageObject = new JSONObject(newMessage);
            // optString gives an empty string when the echo carries no muid.
            String muid = messageObject.optString("muid");
            unsentMessageMapNew.remove(muid);
            Message delivered = unsentMessages.remove(muid);
            // A delivered message keeps its row. The flag goes back to 0 in case the message was
            // marked failed before its echo arrived, and only that row is redrawn.
            if (delivered != null) {
                delivered.setIsMessageExpired(0);
                fuguMessageAdapter.notifyItemChanged(fuguMessageList.indexOf(delivered));
            } else if (!messageObject.optString("message").isEmpty() && shownMuids.add(muid)) {
                fuguMessageList.add(new Gson().fromJson(newMessage, Message.class));
                fuguMessageAdapter.notifyItemInserted(fuguMessageList.size() - 1);
                updateRecycler(HippoApplication.getInstance().getUserData().getUserId());
            }
        } catch (JSONException e) {
            // A payload that is not valid JSON is dropped without changing the list.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the page of the history that precedes what the list holds of it (every row but the
     * queued ones), page 1 (the newest) when it holds none, and puts its messages not shown yet on
     * top, keeping the scroll place; page 1 shows the newest row.
     */
    private void fetchMessages() {
        // Only one request runs at a time, and none is made after the last page.
        if (isFetchingMessages || !hasOlderMessages) {
            return;
        }
        isFetchingMessages = true;
        UserData userData = HippoApplication.getInstance().getUserData();
        // Counts the rows that came from the server. With 25 rows of which 5 are queued, loaded is
        // 20, so the request asks for messages 21 to 40, the page just before those shown.
        int loaded = fuguMessageList.size() - unsentMessages.size();
        FuguGetMessageParams params = new FuguGetMessageParams(userData.getAccessToken(), conversation.getChannelId(),
                userData.getEnUserId(), loaded + 1);
        params.setPageEnd(loaded + PAGE_SIZE);
        params.setDeviceType("1");
        params.setAppVersion(BuildConfig.VERSION_NAME);
        params.setDeviceId(UniqueIMEIID.getUniqueIMEIId(this));
        params.setDeviceDetails(CommonData.INSTANCE.deviceDetails(this).toString());
        RestClient.getApiInterface().getMessages(params).enqueue(new ResponseResolver<GetMessageResponse>(this, false, true) {
            @Override
            public void success(GetMessageResponse response) {
                isFetchingMessages = false;
                List<Message> page = response.getData().getMessages();
                // A short page means the history is used up. A full page of 20 leaves
                // hasOlderMessages true, so the next request may return an empty page and only
                // then set it to false.
                hasOlderMessages = page.size() == PAGE_SIZE;
                ArrayList<Message> older = new ArrayList<>();
                for (Message message : page) {
                    // Messages already on screen, such as ones that arrived live over the channel,
                    // are skipped by their muid.
                    if (shownMuids.add(message.getMuid())) {
                        older.add(message);
                    }
                }
                // The new rows go in as one block at index 0 in server order, and the range insert
                // lets the list keep the rows the user was looking at in place.
                fuguMessageList.addAll(0, older);
                fuguMessageAdapter.notifyItemRangeInserted(0, older.size());
                // loaded was captured when the request was made, so only the first page scrolls to
                // the newest row; older pages leave the scroll position alone.
                if (loaded == 0) {
                    updateRecycler(userData.getUserId());
                }
            }

            @Override
            public void failure(APIError error) {
                // Clearing the flag lets the next scroll to the top try again, and
                // hasOlderMessages stays as it was.
                isFetchingMessages = false;
            }
        });
    }

    /**
     * Tells the adapter which rows are the signed-in user's and shows the newest row.
     */
    void updateRecycler(Integer userId) {
        fuguMessageAdapter.setUserId(userId);
        rvMessages.scrollToPosition(fuguMessageList.size() - 1);
    }

    String getUserImage() {
        return HippoApplication.getInstance().getUserData().getUserImage();
    }

    /**
     * In the shown code, only the file retry path checks this; sendMessages relies on the
     * connection manager's state instead.
     */
    boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Uploads the file of a queued file message (its local_url), then publishes the message with
     * the uploaded file's url. A failed upload marks the message failed so it can be retried.
     */
    void uploadFile(FileuploadModel fileuploadModel) {
        // The payload is looked up by the upload's muid, so the message must still be queued when
        // the upload starts.
        JSONObject messageObject = unsentMessageMapNew.get(fileuploadModel.getMuid());
        MultipartParams params = new MultipartParams.Builder()
                .add("access_token", HippoApplication.getInstance().getUserData().getAccessToken())
                .addFile("file", new File(messageObject.optString("local_url")))
                .build();
        RestClient.getApiInterface().uploadFile(params.getMap()).enqueue(new ResponseResolver<FuguUploadImageResponse>() {
            @Override
            public void success(FuguUploadImageResponse response) {
                try {
                    fileuploadModel.setFileUploaded(true);
                    // The server's url replaces local_url in the queued payload, so the published
                    // message points at the uploaded file. sendMessages then sends it together
                    // with the rest of the queue.
                    messageObject.put("url", response.getData().getUrl());
                    messageObject.remove("local_url");
                    sendMessages();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(APIError error) {
                // This marks every queued message failed, not only this file's message.
                markUnsentFailed();
            }
        });
    }

    /**
     * Called by DealinfoFragment with the contact's email and phone: after the deal is pushed,
     * or on the edit form's save.
     */
    public void editUserDetails(Boolean showLoader, String email, String phone) {
        CommonParams params = new CommonParams.Builder()
                .add("user_id", conversation.getUserId())
                .add("channel_id", conversation.getChannelId())
                .add("email", email)
                .add("phone_number", phone)
                .add("access_token", HippoApplication.getInstance().getUserData().getAccessToken())
                .build();
        // The request, the response and any failure are written to the file logger under the
        // endpoint path.
        Logger.INSTANCE.apiRequest("/api/users/editUserDetails", new Gson().toJson(params.getMap()));
        RestClient.getApiInterface().editUserDetails(params.getMap()).enqueue(new ResponseResolver<CommonResponse>(this, showLoader, true) {
            @Override
            public void success(CommonResponse response) {
                Logger.INSTANCE.apiResponse("/api/users/editUserDetails", "");
            }

            @Override
            public void failure(APIError error) {
                Logger.INSTANCE.apiFailed("/api/users/editUserDetails", error.getMessage());
            }
        });
    }

    /**
     * Completes DealinfoFragment's deal request with this conversation's ids; the new deal's id is
     * kept for the info screen and the form closes.
     */
    public void pushDealToBulbul(CommonParams.Builder builder) {
        // The caller's builder gets this conversation's channel id and user id added before it is
        // built.
        CommonParams params = builder.add("channel_id", conversation.getChannelId())
                .add("user_id", conversation.getUserId())
                .build();
        Logger.INSTANCE.apiRequest("/api/deal/addDeal", new Gson().toJson(params.getMap()));
        RestClient.getApiInterface().addDeal(params.getMap()).enqueue(new ResponseResolver<AddDealResponse>(this, true, true) {
            @Override
            public void success(AddDealResponse response) {
                Logger.INSTANCE.apiResponse("/api/deal/addDeal", "");
                // The new deal id replaces dealId, so the next info screen opened from here
                // receives it.
                dealId = response.getData().getDealId();
                // If the form is already gone, nothing is dismissed.
                DialogFragment form = (DialogFragment) getSupportFragmentManager().findFragmentByTag("deal_form");
                if (form != null) {
                    form.dismiss();
                }
            }

            @Override
            public void failure(APIError error) {
                // On failure the form stays open and dealId keeps its old value.
                Logger.INSTANCE.apiFailed("/api/deal/addDeal", error.getMessage());
            }
        });
    }

    @Override
    public void onReceivedMessage(FuguAgentFayeClient client, String fuguChannelId, String newMessage) {
        // Callbacks for every channel arrive here. Only this screen's channel is handled, and it
        // is handled on the UI thread because onChannelMessage changes the list and the adapter.
        if (channel.equals(fuguChannelId)) {
            runOnUiThread(() -> onChannelMessage(newMessage));
        }
    }

    @Override
    public void onConnectedServer(FuguAgentFayeClient client) {
        // Failed messages wait for the user's retry; connecting alone sends nothing.
    }

    @Override
    public void onDisconnectedServer(FuguAgentFayeClient client) {
        // A dropped connection marks every queued message failed.
        runOnUiThread(this::markUnsentFailed);
    }

    @Override
    public void onPongReceived() {
        // A pong changes nothing on this screen.
    }

    @Override
    public void onWebSocketError() {
        runOnUiThread(this::markUnsentFailed);
    }

    @Override
    public void onErrorReceived(FuguAgentFayeClient client, String fuguChannelId, String error) {
        // An error on another channel leaves this screen's queue alone.
        if (channel.equals(fuguChannelId)) {
            runOnUiThread(this::markUnsentFailed);
        }
    }

    /**
     * Receives row callbacks from the adapter. It is static and reaches the activity's queues,
     * list and adapter only through chatActivity.
     */
    static class MessageRetryListener implements FuguMessageAdapter.OnRetryListener {
        final FuguChatActivity chatActivity;

        MessageRetryListener(FuguChatActivity chatActivity) {
            this.chatActivity = chatActivity;
        }

        public void onRetry(String file, String fileType, int messageIndex, String muid) {
        }

        /**
         * Resends one failed text message at the given list position. Its payload and row get the
         * failed flag cleared, message_index set to that position and a fresh UTC date_time, and
         * then the queue is sent again.
         */
        public void onMessageRetry(String muid, int position) {
            try {

                JSONObject messageObject = null;

                try {
                    messageObject = this.chatActivity.unsentMessageMapNew.get(muid);
                    // A muid that is no longer queued cannot be resent, so the dialog offers
                    // dropping the row (OK) or keeping it (cancel).
                    if (messageObject == null) {
                        new AlertDialog.Builder(this.chatActivity).setMessage("Something went wrong. Please try again").setPositiveButton(R.string.ok, new RetryErrorOkListener(this, muid, position)).setNegativeButton(R.string.cancel, new RetryErrorCancelListener(this)).setCancelable(false).show();
                        return;
                    }

                } catch (Exception e) {
                }
                Message listItem = this.chatActivity.unsentMessages.get(muid);
                messageObject.put("is_message_expired", 0);
                messageObject.put("message_index", position);
                String timeInLocal = DateUtils.getFormattedDate(new Date());
                messageObject.put("date_time", DateUtils.getInstance().convertToUTC(timeInLocal));
                listItem.setIsMessageExpired(0);
                listItem.setMessageIndex(position);
                listItem.setSentAtUtc(DateUtils.getInstance().convertToUTC(timeInLocal));
                this.chatActivity.unsentMessageMapNew.put(muid, messageObject);
                this.chatActivity.unsentMessages.put(muid, listItem);
                // The row is put back at the same position, so every other row keeps its place.
                this.chatActivity.fuguMessageList.remove(position);
                this.chatActivity.fuguMessageList.add(position, listItem);
                this.chatActivity.updateRecycler(HippoApplication.getInstance().getUserData().getUserId());
                if (this.chatActivity.fuguMessageAdapter != null) {
                    this.chatActivity.fuguMessageAdapter.updateList(this.chatActivity.fuguMessageList);
                }
                // Redraws the rows from position to the end of the list.
                this.chatActivity.fuguMessageAdapter.notifyItemRangeChanged(position, this.chatActivity.fuguMessageList.size() - position);
                // Now that its flag is 0, this payload goes out again along with any other queued
                // message not marked failed; if offline, sendMessages marks the queue failed once
                // more.
                this.chatActivity.sendMessages();

            } catch (Exception e) {
            }
        }

        /**
         * Drops a queued message: its row, its two queue entries, and any pending upload stored
         * for the same muid.
         */
        public void onMessageCancel(String muid, int position) {
            this.chatActivity.fuguMessageList.remove(position);
            this.chatActivity.fuguMessageAdapter.notifyItemRemoved(position);
            boolean isItemFound = false;

            // unsent messages queued after the cancelled one move up by one
            for (String key : this.chatActivity.unsentMessageMapNew.keySet()) {

                if (key.equalsIgnoreCase(muid)) {
                    isItemFound = true;
                } else {

                    // Queue order comes from the LinkedHashMap. With A, B and C queued at indexes
                    // 5, 6 and 7, cancelling B leaves A at 5 and moves C to 6. The muid match
                    // ignores case.
                    if (isItemFound) {
                        try {
                            Message listItem = this.chatActivity.unsentMessages.get(key);
                            int newIndex = listItem.getMessageIndex() - 1;
                            listItem.setMessageIndex(newIndex);
                            JSONObject jsonObject = this.chatActivity.unsentMessageMapNew.get(key);
                            jsonObject.put("message_index", newIndex);
                            // Each shifted payload also picks up the signed-in user's current
                            // image.
                            jsonObject.put("user_image", this.chatActivity.getUserImage());
                            this.chatActivity.unsentMessageMapNew.put(key, jsonObject);
                            this.chatActivity.unsentMessages.put(key, listItem);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            // The cancelled entries are removed only after the loop, because removing a key while
            // iterating the keySet would throw ConcurrentModificationException.
            this.chatActivity.unsentMessageMapNew.remove(muid);
            this.chatActivity.unsentMessages.remove(muid);

            try {

                String uploadData = Prefs.with(this.chatActivity).getString("pref_upload_data", "");
                // pref_upload_data holds the pending uploads as a JSON list. Gson returns null for
                // the empty default, which means no uploads are stored.
                ArrayList<FileuploadModel> models = new Gson().fromJson(uploadData, this.chatActivity.fileuploadType);

                if (models == null) {
                    return;
                }

                for (int i = 0; i < models.size(); i++) {
                    FileuploadModel fileuploadModel = models.get(i);
                    // The first upload with this muid, ignoring case, is removed and the shortened
                    // list is written back; break ends the loop right after that removal.
                    if (fileuploadModel.getMuid().equalsIgnoreCase(muid)) {
                        models.remove(i);
                        String data = new Gson().toJson(models, this.chatActivity.fileuploadType);
                        Prefs.with(this.chatActivity).save("pref_upload_data", data);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Works like onMessageRetry, but a payload that still holds local_url is uploaded again
         * first, while one without it is republished only when a network is available.
         */
        public void onFileMessageRetry(String muid, int position) {
            try {

                ArrayList<FileuploadModel> models = new Gson().fromJson(Prefs.with(this.chatActivity).getString("pref_upload_data", ""), this.chatActivity.fileuploadType);
                if (models == null) {
                    models = new ArrayList<>();
                }

                JSONObject messageObject = this.chatActivity.unsentMessageMapNew.get(muid);
                if (messageObject == null) {
                    new AlertDialog.Builder(this.chatActivity).setMessage("Something went wrong. Please try again").setPositiveButton(R.string.ok, new RetryErrorOkListener(this, muid, position)).setNegativeButton(R.string.cancel, new RetryErrorCancelListener(this)).setCancelable(false).show();
                    return;
                }
                Message listItem = this.chatActivity.unsentMessages.get(muid);
                messageObject.put("is_message_expired", 0);
                messageObject.put("message_index", position);
                String timeInLocal = DateUtils.getFormattedDate(new Date());
                messageObject.put("date_time", DateUtils.getInstance().convertToUTC(timeInLocal));
                listItem.setIsMessageExpired(0);
                listItem.setMessageIndex(position);
                listItem.setSentAtUtc(DateUtils.getInstance().convertToUTC(timeInLocal));
                listItem.setMessageStatus(4);
                listItem.setUploadStatus(1);
                this.chatActivity.unsentMessageMapNew.put(muid, messageObject);
                this.chatActivity.unsentMessages.put(muid, listItem);
                this.chatActivity.fuguMessageList.remove(position);
                this.chatActivity.fuguMessageList.add(position, listItem);
                this.chatActivity.updateRecycler(HippoApplication.getInstance().getUserData().getUserId());
                if (this.chatActivity.fuguMessageAdapter != null) {
                    this.chatActivity.fuguMessageAdapter.updateList(this.chatActivity.fuguMessageList);
                }

                this.chatActivity.fuguMessageAdapter.notifyItemRangeChanged(position, this.chatActivity.fuguMessageList.size() - position);

                // A local_url still in the payload means the file was never uploaded, because
                // uploadFile removes that key after a successful upload.
                if (!TextUtils.isEmpty(messageObject.optString("local_url"))) {

                    String filename = messageObject.optString("file_name");
                    String fileSize = messageObject.optString("file_size");
                    String filePath = messageObject.optString("local_url");

                    // The upload model is rebuilt from the payload's file fields, and uploadFile
                    // uses its muid to find the payload again.
                    FileuploadModel fileuploadModel = new FileuploadModel(filename, fileSize, filePath, muid);
                    fileuploadModel.setChannelId(this.chatActivity.conversation.getChannelId());
                    fileuploadModel.setFileUploaded(false);
                    fileuploadModel.setDocumentType(messageObject.optString("document_type"));
                    fileuploadModel.setMessageIndex(messageObject.optInt("message_index"));
                    fileuploadModel.setMessageType(messageObject.optInt("message_type"));
                    fileuploadModel.setMessageObject(messageObject);
                    this.chatActivity.uploadFile(fileuploadModel);

                } else if (this.chatActivity.isNetworkAvailable()) {
                    // Without a network, nothing is sent from here.
                    this.chatActivity.sendMessages();
                }

            } catch (JSONException e) {
            }
        }
    }

    static class RetryErrorCancelListener implements DialogInterface.OnClickListener {
        final MessageRetryListener retryListener;

        RetryErrorCancelListener(MessageRetryListener retryListener) {
            this.retryListener = retryListener;
        }

        /**
         * Cancel button of the retry error dialogs of messages and files; closing the dialog is all
         * it does.
         */
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Carries the muid and list position of the row the dialog was opened for, which
     * onMessageCancel needs to drop it.
     */
    static class RetryErrorOkListener implements DialogInterface.OnClickListener {
        final String muid;
        final int position;
        final MessageRetryListener retryListener;

        RetryErrorOkListener(MessageRetryListener retryListener, String muid, int position) {
            this.retryListener = retryListener;
            this.muid = muid;
            this.position = position;
        }

        /**
         * OK button of the retry error dialogs of messages and files. With no queued payload the
         * message or file cannot be resent, so it is dropped from the list and queues instead.
         */
        public void onClick(DialogInterface dialog, int which) {
            this.retryListener.onMessageCancel(this.muid, this.position);
        }
    }
}
