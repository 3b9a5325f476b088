/*
 * Gson model of the reply that carries the home banners, the category list and a status object.
 * The status is read under the JSON key "categorystatus", though its accessors are named getStatus
 * and setStatus. Either list stays null when its key is missing.
 */
package sg.soltetro.sgvocsme.Dashboard.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import sg.soltetro.sgvocsme.LoginSplash.Beans.CateogryBean;

public class BannerResp {

    @SerializedName("categorylist")
    @Expose
    private List<CateogryBean> categorylist = null;

    public StatusBean getStatus() {
        return categorystatus;
    }

    public void setStatus(StatusBean status) {
        this.categorystatus = status;
    }

    @SerializedName("categorystatus")
    @Expose
    private StatusBean categorystatus;

    public List<CateogryBean> getCategorylist() {
        return categorylist;
    }

    public void setCategorylist(List<CateogryBean> categorylist) {
        this.categorylist = categorylist;

    }

    @SerializedName("bannerList")
    @Expose
    private List<BannerBean> bannerList = null;

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }
}
