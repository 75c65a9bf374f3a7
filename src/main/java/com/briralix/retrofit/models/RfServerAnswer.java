package com.briralix.retrofit.models;

/** The envelope of every server answer: status "success", "warning" or "error", an optional code and message, and the data. */
public class RfServerAnswer<T> {
    private String status;
    private String code;
    private String message;
    private T data;

    public RfServerAnswer() {
    }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }

    public boolean isWarning() { return "warning".equals(status); }
}
