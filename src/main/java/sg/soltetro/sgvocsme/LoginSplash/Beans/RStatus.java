package sg.soltetro.sgvocsme.LoginSplash.Beans;

import sg.soltetro.sgvocsme.Dashboard.Beans.StatusBean;

/**
 * Status part of the login and course replies: a status and the server's message, as StatusBean.
 */
public class RStatus extends StatusBean {
}
