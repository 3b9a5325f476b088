/*
 * Callback through which a course row reports a tapped course and its category.
 */
package sg.soltetro.sgvocsme.Dashboard.Fragment;

import sg.soltetro.sgvocsme.Dashboard.Beans.CourseBean;
import sg.soltetro.sgvocsme.LoginSplash.Beans.CateogryBean;

public interface CourseClickListener {
    void CourseClicked(CourseBean selectedCourse, CateogryBean category);
}
