package sg.soltetro.sgvocsme.Dashboard.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a scanned QR code: the course URL and its orientation.
 */
public class QrCourseBean {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("orientation")
    @Expose
    private String orientation;

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getOrientation() {
        return orientation;
    }
}
