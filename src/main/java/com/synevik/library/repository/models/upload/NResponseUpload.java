/*
 * Gson model of a file upload response, holding identifiers, version, signature, pixel dimensions,
 * format, resource type, creation time, tags, size, storage type, etag, plain and secure URLs and
 * the original file name. Every field is boxed or a reference, so absent keys read as null rather
 * than 0. Only size, format, original name, public id and plain url have getters; the rest are
 * filled by deserialization and not read here.
 */
package com.synevik.library.repository.models.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class NResponseUpload {
    @Expose
    @SerializedName("public_id")
    private String publicId;
    @Expose
    @SerializedName("version")
    private Integer version;
    @Expose
    @SerializedName("signature")
    private String signature;
    @Expose
    @SerializedName("width")
    private Integer width;
    @Expose
    @SerializedName("height")
    private Integer height;
    @Expose
    @SerializedName("format")
    private String format;
    @Expose
    @SerializedName("resource_type")
    private String resourceType;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("tags")
    private List<?> tags;
    @Expose
    @SerializedName("bytes")
    private Long bytes;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("etag")
    private String etag;
    /**
     * getUrl returns this field, not secure_url.
     */
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("secure_url")
    private String secureUrl;
    @Expose
    @SerializedName("original_filename")
    private String originalFilename;

    public final Long getBytes() {
        return this.bytes;
    }

    public final String getFormat() {
        return this.format;
    }

    public final String getOriginalFilename() {
        return this.originalFilename;
    }

    public final String getPublicId() {
        return this.publicId;
    }

    public final String getUrl() {
        return this.url;
    }
}
