package sg.soltetro.sgvocsme.Dashboard.Beans;

import java.io.Serializable;
import java.util.List;

import sg.soltetro.sgvocsme.LoginSplash.Beans.CateogryBean;

/**
 * A category with the courses fetched for it. Serializable, so View All gets it as an extra.
 */
public class CategoryCourseBean implements Serializable {
    private CateogryBean cateogryBean;
    private List<CourseBean> courseBeans;

    public CateogryBean getCateogryBean() {
        return cateogryBean;
    }

    public void setCateogryBean(CateogryBean cateogryBean) {
        this.cateogryBean = cateogryBean;
    }

    public List<CourseBean> getCourseBeans() {
        return courseBeans;
    }

    public void setCourseBeans(List<CourseBean> courseBeans) {
        this.courseBeans = courseBeans;
    }
}
