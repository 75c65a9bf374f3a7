/*
 * Carries two URL strings, one for uploading and one for reading, each null until its setter runs.
 */
package com.briralix.retrofit.models;

public class RfUploadUrlAnswer {
    private String uploadUrl;
    private String readUrl;

    public RfUploadUrlAnswer() {
    }

    public String getUploadUrl() { return uploadUrl; }
    public void setUploadUrl(String uploadUrl) { this.uploadUrl = uploadUrl; }
    public String getReadUrl() { return readUrl; }
    public void setReadUrl(String readUrl) { this.readUrl = readUrl; }
}
