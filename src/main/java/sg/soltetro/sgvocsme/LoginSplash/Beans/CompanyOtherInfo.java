/*
 * Carries four company text items parsed by Gson: terms of service, privacy policy, help and
 * about-us. The terms screen reads this object back from JSON stored in preferences and renders
 * the terms text as HTML. It implements Serializable, so an instance can also travel through Java
 * serialization such as Intent extras.
 */
package sg.soltetro.sgvocsme.LoginSplash.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyOtherInfo  implements Serializable {

    @SerializedName("termofservice")
    @Expose
    private String termofservice;
    @SerializedName("privacypolicy")
    @Expose
    private String privacypolicy;
    @SerializedName("help")
    @Expose
    private String help;
    /**
     * The JSON key is capitalised "AboutUs" while the field is aboutUs, and only this annotation
     * links the two for Gson.
     */
    @SerializedName("AboutUs")
    @Expose
    private String aboutUs;

    public String getTermofservice() {
        return termofservice;
    }

    public void setTermofservice(String termofservice) {
        this.termofservice = termofservice;
    }

    public String getPrivacypolicy() {
        return privacypolicy;
    }

    public void setPrivacypolicy(String privacypolicy) {
        this.privacypolicy = privacypolicy;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }
}
