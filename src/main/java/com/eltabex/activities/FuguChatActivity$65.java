package com.eltabex.activities;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.eltabex.HippoApplication;
import com.eltabex.R;
import com.eltabex.adapters.FuguMessageAdapter;
import com.eltabex.model.FileuploadModel;
import com.eltabex.model.Message;
import com.eltabex.utils.DateUtils;
import com.eltabex.utils.filePicker.Prefs;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retry and cancel callbacks for failed messages. unsentMessageMapNew holds the outgoing JSON and
 * unsentMessages the list item, both keyed by muid, and each method updates the two together.
 */
class FuguChatActivity$65 implements FuguMessageAdapter.OnRetryListener {
    final FuguChatActivity this$0;

    FuguChatActivity$65(FuguChatActivity chatActivity) {
        this.this$0 = chatActivity;
    }

    public void onRetry(String file, String fileType, int messageIndex, String muid) {
    }

    public void onMessageRetry(String muid, int position) {
        try {

            JSONObject messageObject = null;

            try {
                // Without the queued JSON the message cannot be rebuilt, so the user is only
                // offered to drop it.
                messageObject = this.this$0.unsentMessageMapNew.get(muid);
                if (messageObject == null) {
                    new AlertDialog.Builder(this.this$0).setMessage("Something went wrong. Please try again").setPositiveButton(R.string.ok, new FuguChatActivity$65$2(this, muid, position)).setNegativeButton(R.string.cancel, new FuguChatActivity$65$1(this)).setCancelable(false).show();
                    return;
                }

            } catch (Exception e) {
            }
            Message listItem = this.this$0.unsentMessages.get(muid);
            // The JSON and the list item get the same reset values: not expired, the current row
            // index, and the retry time in UTC in place of the original send time.
            messageObject.put("is_message_expired", 0);
            messageObject.put("message_index", position);
            String timeInLocal = DateUtils.getInstance().getFormattedDate(new Date());
            messageObject.put("date_time", DateUtils.getInstance().convertToUTC(timeInLocal));
            listItem.setIsMessageExpired(0);
            listItem.setMessageIndex(position);
            listItem.setSentAtUtc(DateUtils.getInstance().convertToUTC(timeInLocal));
            this.this$0.unsentMessageMapNew.put(muid, messageObject);
            this.this$0.unsentMessages.put(muid, listItem);
            // Replacing the row at the same index keeps its place in the list.
            this.this$0.fuguMessageList.remove(position);
            this.this$0.fuguMessageList.add(position, listItem);
            this.this$0.updateRecycler(HippoApplication.getInstance().getUserData().getUserId());
            if (this.this$0.fuguMessageAdapter != null) {
                this.this$0.fuguMessageAdapter.updateList(this.this$0.fuguMessageList);
            }
            // Rows from position onward are refreshed.
            this.this$0.fuguMessageAdapter.notifyItemRangeChanged(position, this.this$0.fuguMessageList.size() - position);
            // The queue is flushed once the entry has been reset.
            this.this$0.sendMessages();

        } catch (Exception e) {
        }
    }

    public void onMessageCancel(String muid, int position) {
        // The row is removed first; queued entries after it then get their message_index lowered
        // by one to match the shorter list.
        this.this$0.fuguMessageList.remove(position);
        this.this$0.fuguMessageAdapter.notifyItemRemoved(position);
        boolean isItemFound = false;

        // unsent messages queued after the cancelled one move up by one
        for (String key : this.this$0.unsentMessageMapNew.keySet()) {

            // Only keys met after muid in the map's iteration order are shifted, so this relies on
            // that order following the queue order.
            if (key.equalsIgnoreCase(muid)) {
                isItemFound = true;
            } else {

                if (isItemFound) {
                    try {
                        Message listItem = this.this$0.unsentMessages.get(key);
                        int index = listItem.getMessageIndex();
                        int newIndex = index - 1;
                        listItem.setMessageIndex(newIndex);
                        JSONObject jsonObject = this.this$0.unsentMessageMapNew.get(key);
                        jsonObject.put("message_index", newIndex);
                        jsonObject.put("user_image", this.this$0.getUserImage());
                        this.this$0.unsentMessageMapNew.put(key, jsonObject);
                        this.this$0.unsentMessages.put(key, listItem);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        // The cancelled entry is removed only after the loop, because its key marks where shifting
        // starts.
        this.this$0.unsentMessageMapNew.remove(muid);
        this.this$0.unsentMessages.remove(muid);

        try {

            // Pending uploads are stored as a JSON list in preferences. Gson returns null for the
            // empty default, so there is nothing to remove.
            String uploadData = Prefs.with(this.this$0).getString("pref_upload_data", "");
            ArrayList<FileuploadModel> models = new Gson().fromJson(uploadData, this.this$0.fileuploadType);

            if (models == null) {
                return;
            }

            FileuploadModel fileuploadModel;
            for (int i = 0; i < models.size(); i++) {
                fileuploadModel = models.get(i);
                if (fileuploadModel.getMuid().equalsIgnoreCase(muid)) {
                    // Only the first entry with this muid is removed and saved. The break also
                    // stops the loop from running on indices the removal has shifted.
                    models.remove(i);
                    String data = new Gson().toJson(models, this.this$0.fileuploadType);
                    Prefs.with(this.this$0).save("pref_upload_data", data);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFileMessageRetry(String muid, int position) {
        try {

            ArrayList<FileuploadModel> models = new Gson().fromJson(Prefs.with(this.this$0).getString("pref_upload_data", ""), this.this$0.fileuploadType);
            if (models == null) {
                models = new ArrayList<>();
            }

            JSONObject messageObject = this.this$0.unsentMessageMapNew.get(muid);
            if (messageObject == null) {
                new AlertDialog.Builder(this.this$0).setMessage("Something went wrong. Please try again").setPositiveButton(R.string.ok, new FuguChatActivity$65$4(this, muid, position)).setNegativeButton(R.string.cancel, new FuguChatActivity$65$3(this)).setCancelable(false).show();
                return;
            }
            Message listItem = this.this$0.unsentMessages.get(muid);
            messageObject.put("is_message_expired", 0);
            messageObject.put("message_index", position);
            String timeInLocal = DateUtils.getInstance().getFormattedDate(new Date());
            messageObject.put("date_time", DateUtils.getInstance().convertToUTC(timeInLocal));
            listItem.setIsMessageExpired(0);
            listItem.setMessageIndex(position);
            listItem.setSentAtUtc(DateUtils.getInstance().convertToUTC(timeInLocal));
            // These status values are set before the redraw below so that the row shows them.
            listItem.setMessageStatus(4);
            listItem.setUploadStatus(1);
            this.this$0.unsentMessageMapNew.put(muid, messageObject);
            this.this$0.unsentMessages.put(muid, listItem);
            this.this$0.fuguMessageList.remove(position);
            this.this$0.fuguMessageList.add(position, listItem);
            this.this$0.updateRecycler(HippoApplication.getInstance().getUserData().getUserId());
            if (this.this$0.fuguMessageAdapter != null) {
                this.this$0.fuguMessageAdapter.updateList(this.this$0.fuguMessageList);
            }

            this.this$0.fuguMessageAdapter.notifyItemRangeChanged(position, this.this$0.fuguMessageList.size() - position);

            // A message with a local file path is uploaded again. Otherwise the queued payload is
            // sent, but only when a network is available.
            if (!TextUtils.isEmpty(messageObject.optString("local_url"))) {

                String filename = messageObject.optString("file_name");
                String fileSize = messageObject.optString("file_size");
                String filePath = messageObject.optString("local_url");

                FileuploadModel fileuploadModel = new FileuploadModel(filename, fileSize, filePath, muid);
                fileuploadModel.setChannelId(this.this$0.conversation.getChannelId());
                fileuploadModel.setFileUploaded(false);
                fileuploadModel.setDocumentType(messageObject.optString("document_type"));
                // This is read after message_index was set to position above, so the upload
                // carries the row's current index.
                fileuploadModel.setMessageIndex(messageObject.optInt("message_index"));
                fileuploadModel.setMessageType(messageObject.optInt("message_type"));
                fileuploadModel.setMessageObject(messageObject);
                this.this$0.uploadFile(fileuploadModel);

            } else if (this.this$0.isNetworkAvailable()) {
                this.this$0.sendMessages();
            }

        } catch (JSONException e) {
        }
    }
}
