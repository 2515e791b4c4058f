package com.eltabex.retrofit;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Parts of a multipart request for a @PartMap: text parts, and file parts whose key carries the
 * file name the way Retrofit writes it into the part's Content-Disposition. A null text leaves
 * its part out.
 */
public class MultipartParams {
    /**
     * Text parts are UTF-8 plain text. Files go as octet-stream whatever their kind.
     */
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");
    private static final MediaType FILE = MediaType.get("application/octet-stream");

    private final Map<String, RequestBody> map;

    private MultipartParams(Map<String, RequestBody> map) {
        this.map = map;
    }

    public Map<String, RequestBody> getMap() {
        return map;
    }

    public static class Builder {
        private final Map<String, RequestBody> map = new LinkedHashMap<>();

        public Builder add(String key, String value) {
            if (value != null) {
                map.put(key, RequestBody.create(value, TEXT));
            }
            return this;
        }

        public Builder addFile(String key, File file) {
            // With key "file" and photo.jpg this gives name="file"; filename="photo.jpg". The file
            // must not be null, and its name must hold no double quote, since it sits inside a
            // quoted header value.
            map.put(key + "\"; filename=\"" + file.getName(), RequestBody.create(file, FILE));
            return this;
        }

        public MultipartParams build() {
            return new MultipartParams(map);
        }
    }
}
