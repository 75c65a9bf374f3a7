/*
 * Adds profile fields to the device envelope: id, picture URL, name, a newsletter consent flag and
 * a birthday. The constructor fills only the inherited device fields, so the rest start at null,
 * false or 0 and are set one by one.
 */
package com.briralix.retrofit.models.user;

import android.content.Context;

import com.briralix.retrofit.models.RfPostDeviceData;

public class RfFinishRegistration extends RfPostDeviceData {
    private Long id;
    private String pictureUrl;
    private String name;
    private boolean acceptedNewsletters;
    /**
     * A primitive long, so an unset birthday reads as 0.
     */
    private long birthday;

    public RfFinishRegistration(Context context) {
        super(context);
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getPictureUrl() { return pictureUrl; }
    public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean getAcceptedNewsletters() { return acceptedNewsletters; }
    public void setAcceptedNewsletters(boolean acceptedNewsletters) { this.acceptedNewsletters = acceptedNewsletters; }
    public long getBirthday() { return birthday; }
    public void setBirthday(long birthday) { this.birthday = birthday; }
}
