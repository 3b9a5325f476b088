/*
 * Holds the profile that BaseActivity and BaseFragment parse from the saved "profile_resp" string.
 * When nothing was saved, their profileBean is null rather than an empty object.
 */
package sg.soltetro.sgvocsme.Dashboard.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's profile; the image is a URL or data URL that Glide loads.
 */
public class ProfileBean {

    @SerializedName("fname")
    @Expose
    private String fname;
    @SerializedName("lname")
    @Expose
    private String lname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * The JSON key must be "base64ProfileImg" in exactly this case, because Gson matches keys
     * case-sensitively.
     */
    @SerializedName("base64ProfileImg")
    @Expose
    private String base64ProfileImg;

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getBase64ProfileImg() {
        return base64ProfileImg;
    }
}
