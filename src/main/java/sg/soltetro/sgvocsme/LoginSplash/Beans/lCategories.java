/*
 * Wraps the "categorylist" array of a Gson response. The list stays null when the key is absent,
 * so callers of getCategorylist must handle null.
 */
package sg.soltetro.sgvocsme.LoginSplash.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class lCategories {

    @SerializedName("categorylist")
    @Expose
    private List<CateogryBean> categorylist = null;

    public List<CateogryBean> getCategorylist() {
        return categorylist;
    }

    public void setCategorylist(List<CateogryBean> categorylist) {
        this.categorylist = categorylist;
    }

}
