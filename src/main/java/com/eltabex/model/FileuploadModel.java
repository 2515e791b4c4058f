/*
 * The constructor sets only the name, size, path and muid. The setters fill in the channel,
 * message details and upload state before the model is saved. Until they run, channelId is null,
 * the int fields are 0 and fileUploaded is false. Gson writes every field under its SerializedName
 * key, so the key names are the stored format.
 */
package com.eltabex.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * A file message waiting for its upload, kept as JSON in the preferences until it is sent. The
 * message JSON is kept as its text, so it survives that round trip.
 */
public class FileuploadModel {
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("file_size")
    private String fileSize;
    /**
     * local_url holds the file's path on the device, which is where the upload reads it from.
     */
    @SerializedName("local_url")
    private String filePath;
    @SerializedName("muid")
    private String muid;
    @SerializedName("channel_id")
    private Integer channelId;
    /**
     * Stays false until setFileUploaded(true) marks the upload done.
     */
    @SerializedName("is_file_uploaded")
    private boolean fileUploaded;
    @SerializedName("document_type")
    private String documentType;
    @SerializedName("message_index")
    private int messageIndex;
    @SerializedName("message_type")
    private int messageType;
    @SerializedName("message_object")
    private String messageObject;

    public FileuploadModel(String fileName, String fileSize, String filePath, String muid) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.muid = muid;
    }

    public String getMuid() {
        return muid;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public void setFileUploaded(boolean fileUploaded) {
        this.fileUploaded = fileUploaded;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setMessageIndex(int messageIndex) {
        this.messageIndex = messageIndex;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * A null argument throws here. Gson writes the stored text as a JSON string value, not as a
     * nested object.
     */
    public void setMessageObject(JSONObject messageObject) {
        this.messageObject = messageObject.toString();
    }
}
