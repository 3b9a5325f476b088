package sg.soltetro.sgvocsme.Dashboard.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One home banner: the image and the page a tap opens.
 */
public class BannerBean {

    @SerializedName("bannerurl")
    @Expose
    private String bannerUrl;
    @SerializedName("redirecturl")
    @Expose
    private String redirectUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
