/*
 * Maps the user part of the login reply onto read-only fields through Gson, each field taking the
 * JSON key in its SerializedName. Every field except isdummy is a String, so ids such as userid
 * and companyid keep whatever text the server sends. A missing key reads as null.
 */
package sg.soltetro.sgvocsme.LoginSplash.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's fields from the login reply.
 */
public class lData {

    /**
     * id and userid are separate keys in the reply; neither is derived from the other here.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("userid")
    @Expose
    private String userid;
    @SerializedName("usersecuritykey")
    @Expose
    private String usersecuritykey;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("companyid")
    @Expose
    private String companyid;
    @SerializedName("companyname")
    @Expose
    private String companyname;
    /**
     * A primitive boolean, so a missing or null key leaves it false, because Gson does not assign
     * null to a primitive field.
     */
    @SerializedName("isdummy")
    @Expose
    private boolean isdummy;
    @SerializedName("rolename")
    @Expose
    private String rolename;
    @SerializedName("crmid")
    @Expose
    private String crmid;
    @SerializedName("crmurl")
    @Expose
    private String crmurl;
    /**
     * Kept as a String exactly as sent; nothing here turns it into a flag.
     */
    @SerializedName("triggeravailability")
    @Expose
    private String triggeravailability;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsersecuritykey() {
        return usersecuritykey;
    }

    public String getName() {
        return name;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getCompanyid() {
        return companyid;
    }

    public String getCompanyname() {
        return companyname;
    }

    public boolean getIsdummy() {
        return isdummy;
    }

    public String getRolename() {
        return rolename;
    }

    public String getCrmid() {
        return crmid;
    }

    public String getCrmurl() {
        return crmurl;
    }

    public String getTriggeravailability() {
        return triggeravailability;
    }
}
