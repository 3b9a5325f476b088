/*
 * Holds one category as Gson parses it. categoryid is an int, so a missing key reads as 0, and the
 * class has no setters.
 */
package sg.soltetro.sgvocsme.LoginSplash.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One course category. Serializable, so it travels in Intent extras.
 */
public class CateogryBean implements Serializable {

    @SerializedName("categoryid")
    @Expose
    private int categoryid;
    @SerializedName("categoryname")
    @Expose
    private String categoryname;

    public int getCategoryid() {
        return categoryid;
    }

    public String getCategoryname() {
        return categoryname;
    }
}
