/*
 * Describes the app's selectable languages. getLanguages builds a fresh three-entry list of name,
 * code and flag drawable on every call. The static lookups search that list by position or by code
 * and fall back to the first entry, English, when no code matches.
 */
package sg.soltetro.sgvocsme.LoginSplash.Beans;

import java.util.ArrayList;

import sg.soltetro.sgvocsme.R;

public class LanguageBeans {
    String languangeName;
    String languageCode;
    int drawableId;

    public String getLanguangeName() {
        return languangeName;
    }

    public void setLanguangeName(String languangeName) {
        this.languangeName = languangeName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }


    public LanguageBeans(String languangeName, String languageCode, int drawableId) {
        this.languangeName = languangeName;
        this.languageCode = languageCode;
        this.drawableId = drawableId;
    }


    /**
     * Order matters: index 0 is the fallback for both code lookups, and the indices that
     * getStoredLangBeanID returns point into this same list.
     */
    public static ArrayList<LanguageBeans> getLanguages(){
        ArrayList<LanguageBeans> languangeNames=new ArrayList<>();
        languangeNames.add(new LanguageBeans("English","en",R.drawable.icn_english));
        languangeNames.add(new LanguageBeans("Indonesia","in",R.drawable.icn_indonesia));
        languangeNames.add(new LanguageBeans("Chinese","zh",R.drawable.icn_china));
        return languangeNames;
    }

    /**
     * There is no bounds check, so a position outside 0 to 2 throws IndexOutOfBoundsException from
     * ArrayList.get.
     */
    public static LanguageBeans getSelectedBean(int position) {
        ArrayList<LanguageBeans> languages = getLanguages();
        return languages.get(position);
    }

    /**
     * Codes match case-insensitively, so "ZH" returns the Chinese entry. A null or unknown id
     * matches nothing and returns English.
     */
    public static LanguageBeans getStoredLangBean(String id) {

        ArrayList<LanguageBeans> languages = getLanguages();
        for(int i=0;i<languages.size();i++){
            if(languages.get(i).languageCode.equalsIgnoreCase(id)){
                return languages.get(i);
            }
        }
        return languages.get(0);
    }
    /**
     * Runs the same search as getStoredLangBean but yields the index: "in" gives 1, and an unknown
     * code gives 0.
     */
    public static int getStoredLangBeanID(String id) {

        ArrayList<LanguageBeans> languages = getLanguages();
        for(int i=0;i<languages.size();i++){
            if(languages.get(i).languageCode.equalsIgnoreCase(id)){
                return i;
            }
        }
        return 0;
    }
}
