/*
 * Holds one ad-server response as parsed by AdParser: the result code and message, the creative
 * fields and size, and URL lists for impression, click, download, install and activation tracking.
 * AdHandler reads it to render the HTML and send impressions. AdWebClient reads it to send clicks,
 * open landing pages and build download requests. Most fields are public and are written directly
 * by the parser.
 */
package com.altavel.adsdk;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdEntity {
    /**
     * Stays -1 from the constructor until a parse copies the server's "res"; AdParser sets it back
     * to -1 when the JSON is malformed.
     */
    public int resultCode;
    public String msg;
    public int adType;
    public String imgUrl;
    public String title;
    public String desc;
    public String txt;
    /**
     * Raw strings, one URL per element; AdWebClient sends them once per entity, on the first page
     * start that is not about:blank.
     */
    public ArrayList clickUrls;
    public ArrayList impUrls;
    public int actType;
    public String landingPage;
    public int adWidth;
    public int adHeight;
    public String logoUrl;
    public String htmlContent;
    public String iconUrl;
    private HashMap typeCounts;
    public int style;
    public String pkg;
    public ArrayList downSuccUrls;
    public ArrayList installSuccUrls;
    public ArrayList keyTracks;
    public ArrayList appActiveUrls;
    public int sin;
    public String md5;
    public int rpt;
    public ArrayList cname;
    public String iaction;
    public String appname;
    public String appicon;
    private String extraString;
    private int spareG;
    private int spareH;
    public int gotomi;

    @Override
    public final String toString() {
        return "AdEntity{res=" + this.resultCode + ", msg='" + this.msg + "', adt=" + this.adType + ", img='" + this.imgUrl + '\'' + ", title='" + this.title + '\'' + ", desc='" + this.desc + '\'' + ", txt='" + this.txt + '\'' + ", click=" + this.clickUrls + ", imp=" + this.impUrls + ", act=" + this.actType + ", lpg='" + this.landingPage + '\'' + ", adw=" + this.adWidth + ", adh=" + this.adHeight + ", logo='" + this.logoUrl + '\'' + ", html='" + this.htmlContent + '\'' + ", icon='" + this.iconUrl + '\'' + ", vurl='" + null + '\'' + ", pt=" + this.typeCounts + ", duation=" + 0 + ", keep=" + 0 + ", st=" + this.style + ", pkg='" + this.pkg + '\'' + ", downsucc=" + this.downSuccUrls + ", installsucc=" + this.installSuccUrls + ", kt=" + this.keyTracks + ", appactive=" + this.appActiveUrls + ", sin=" + this.sin + ", md5='" + this.md5 + '\'' + ", rpt=" + this.rpt + ", cname=" + this.cname + ", iaction='" + this.iaction + '\'' + ", gotomi=" + this.gotomi + '}';
    }

    /**
     * Every list starts empty, so the parser can append and readers can iterate without null
     * checks.
     */
    public AdEntity() {
        this.resultCode = -1;
        this.clickUrls = new ArrayList();
        this.impUrls = new ArrayList();
        this.typeCounts = new HashMap();
        this.downSuccUrls = new ArrayList();
        this.installSuccUrls = new ArrayList();
        this.keyTracks = new ArrayList();
        this.appActiveUrls = new ArrayList();
        this.cname = new ArrayList();
    }
}
