/*
 * Gson fills this holder from a response object: "rstatus" becomes a status object and
 * "ontherinfo" becomes the company text block. Plain getters and setters expose both fields.
 */
package sg.soltetro.sgvocsme.LoginSplash.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import sg.soltetro.sgvocsme.Dashboard.Beans.StatusBean;

public class CompanyDataResp {


    @SerializedName("rstatus")
    @Expose
    private StatusBean rstatus;
    /**
     * The JSON key is taken from the annotation as written, so the Java field name can change
     * without affecting parsing, but the key string cannot.
     */
    @SerializedName("ontherinfo")
    @Expose
    private CompanyOtherInfo ontherinfo;

    public StatusBean getRstatus() {
        return rstatus;
    }

    public void setRstatus(StatusBean rstatus) {
        this.rstatus = rstatus;
    }

    public CompanyOtherInfo getOntherinfo() {
        return ontherinfo;
    }

    public void setOntherinfo(CompanyOtherInfo ontherinfo) {
        this.ontherinfo = ontherinfo;
    }

}
