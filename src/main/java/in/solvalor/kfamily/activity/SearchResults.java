/*
 * Carries the strings for list rows from several screens, one group of fields per kind of row,
 * told apart by field name prefix. The fields are public and each accessor is a plain read or
 * write of one field, so a value stored through either path is visible through both. No accessor
 * validates, trims or converts, and every value is held as a String, dates and indexes included.
 * The class extends Application but uses nothing from it in the code here.
 */
package in.solvalor.kfamily.activity;

import android.app.Application;

/**
 * Plain holder for one list row: each screen builds a new instance per row and fills only the
 * fields it needs. Every field starts as "", so getters return "" rather than null until a setter
 * stores something else.
 */
public class SearchResults extends Application {
    /**
     * These user fields have no getters or setters in this class, so callers read and assign them
     * directly.
     */
    public String UserName = "", UserDOB = "", UserVillage = "", UserBloodGroup = "", UserBusiness = "",
            UserNatureBusiness = "", UserProdDesc = "", UserOfcPhone = "", UserOfcAddress = "",
            UserPhone = "", UserEmail = "", UserFBLink = "", UserWebsite = "", UserApply = "",
            UserRef1 = "", UserRefContact1 = "", UserRef2 = "", UserRefContact2 = "";

    /**
     * Fields for a committee member.
     */
    public String CName = "", CompanyName = "", CommitteeImage = "", KYB = "", MobileNumber = "",
            Email = "", CommitteePost = "", DOB = "", Anniversary = "";

    /**
     * Fields behind the setM and getM pairs below; the accessor names use mixed case while the
     * fields are upper case, e.g. setMName writes MNAME and getMBloodGroup reads MBLOOD_GROUP.
     */
    public String MNAME = "", MPHOTO = "", MDOB = "", MVILLAGE = "", MBLOOD_GROUP = "", MMAIN_CATEGORY = "",
            MSUB_CATEGORY = "", MBUS_NAME = "", MSHORT_DESC = "", MPHONE_NO = "",
            MOFFICE_ADDRESS = "", MMOBILE_NO = "", MEMAIL_ID = "", MFB_LINK = "", MWEBSITE = "";

    /**
     * Fields behind the L, SentDate and TP accessors further down; several accessor names differ
     * from the field they touch, so trace a value by its field rather than by its accessor name.
     */
    public String lID = "", loID = "", lImg = "", lNAME = "", B_NAME = "", ORGANIZATION = "", PHONE_NO = "",
            DISCOUNT = "", kCardAdImg = "", SentDate = "", TPName = "", TPDesignation = "", TPImg = "",
            Desc = "", VideoPath = "";

    /**
     * Fields for an activity item.
     */
    public String act_date="", act_content="", act_author="", ActPresetIndex="", actImage="", ActId="";

    /**
     * Backing fields for the four announcement accessor pairs below, one pair per field.
     */
    public String AnnouncementImg = "", AnnouncementTitle = "", AnnouncementDesc = "", AnnouncementDateTime = "";

    public String NeedId="", MemId="", MemName="", MemCat = "", MemNeed = "", MemQuote = "", QuoteImg = "", QuotesDateTime = "", QuotesID = "";

    /**
     * Every setter here stores its argument as given, with no check or trimming, so passing null
     * replaces the "" default with null and the matching getter then returns null.
     */
    public void setCompanyName(String cn) {
        this.CompanyName = cn;
    }
    public String getCompanyName() {
        return this.CompanyName;
    }

    /**
     * CName and CompanyName are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    public void setCName(String cn) {
        this.CName = cn;
    }
    public String getCName() {
        return this.CName;
    }

    public void setCommitteeImage(String ci) {
        this.CommitteeImage = ci;
    }
    public String getCommitteeImage() {
        return this.CommitteeImage;
    }

    public void setKYB(String kyb) {
        this.KYB = kyb;
    }
    public String getKYB() {
        return this.KYB;
    }

    public void setMobileNumber(String mn) {
        this.MobileNumber = mn;
    }
    public String getMobileNumber() {
        return this.MobileNumber;
    }

    public void setEmail(String email) {
        this.Email = email;
    }
    public String getEmail() {
        return this.Email;
    }

    public void setCommitteePost(String cp) {
        this.CommitteePost = cp;
    }
    public String getCommitteePost() {
        return this.CommitteePost;
    }

    public void setDOB(String dob) {
        this.DOB = dob;
    }
    public String getDOB() {
        return this.DOB;
    }

    public void setAnniversary(String anni) {
        this.Anniversary = anni;
    }
    public String getAnniversary() {
        return this.Anniversary;
    }

    public void setMName(String sNAME) {
        this.MNAME = sNAME;
    }
    public String getMName() {
        return this.MNAME;
    }

    public void setMphoto(String sPHOTO) {
        this.MPHOTO = sPHOTO;
    }
    public String getMphoto() {
        return this.MPHOTO;
    }

    public void setMDOB(String sDOB) {
        this.MDOB = sDOB;
    }
    public String getMDOB() {
        return this.MDOB;
    }

    public void setMVillage(String sVILLAGE) {
        this.MVILLAGE = sVILLAGE;
    }
    public String getMVillage() {
        return this.MVILLAGE;
    }

    public void setMBloodGroup(String sBLOOD_GROUP) {
        this.MBLOOD_GROUP = sBLOOD_GROUP;
    }
    public String getMBloodGroup() {
        return this.MBLOOD_GROUP;
    }

    public void setMMainCategory(String sMAIN_CATEGORY) {
        this.MMAIN_CATEGORY = sMAIN_CATEGORY;
    }
    public String getMMainCategory() {
        return this.MMAIN_CATEGORY;
    }

    public void setMSubCategory(String sSUB_CATEGORY) {
        this.MSUB_CATEGORY = sSUB_CATEGORY;
    }
    public String getMSubCategory() {
        return this.MSUB_CATEGORY;
    }

    public void setMBusName(String sBUS_NAME) {
        this.MBUS_NAME = sBUS_NAME;
    }
    public String getMBusName() {
        return this.MBUS_NAME;
    }

    public void setMShortDesc(String sSHORT_DESC) {
        this.MSHORT_DESC = sSHORT_DESC;
    }
    public String getMShortDesc() {
        return this.MSHORT_DESC;
    }

    public void setMPhoneNo(String sPHONE_NO) {
        this.MPHONE_NO = sPHONE_NO;
    }
    public String getMPhoneNo() {
        return this.MPHONE_NO;
    }

    public void setMOfficeAddress(String sOFFICE_ADDRESS) {
        this.MOFFICE_ADDRESS = sOFFICE_ADDRESS;
    }
    public String getMOfficeAddress() {
        return this.MOFFICE_ADDRESS;
    }

    /**
     * The accessor names spell MObile with a capital O, and callers must use that exact spelling.
     */
    public void setMMObileNo(String sMOBILE_NO) {
        this.MMOBILE_NO = sMOBILE_NO;
    }
    public String getMMObileNo() {
        return this.MMOBILE_NO;
    }

    public void setMEmailId(String sEMAIL_ID) {
        this.MEMAIL_ID = sEMAIL_ID;
    }
    public String getMEmailId() {
        return this.MEMAIL_ID;
    }

    public void setMFbLink(String sFB_LINK) {
        this.MFB_LINK = sFB_LINK;
    }
    public String getMFbLink() {
        return this.MFB_LINK;
    }

    public void setMWebsite(String sWEBSITE) {
        this.MWEBSITE = sWEBSITE;
    }
    public String getMWebsite() {
        return this.MWEBSITE;
    }

    /**
     * These one-line setters assign without this., which works because no parameter has the same
     * name as its field.
     */
    public void setLID(String id) {
        lID = id;
    }
    public void setLImg(String i) {
        lImg = i;
    }
    public void setLNAME(String name) {
        lNAME = name;
    }
    public void setB_NAME(String bn) {
        B_NAME = bn;
    }
    public void setORGANIZATION(String o) {
        ORGANIZATION = o;
    }
    public void setPHONE_NO(String pn) {
        PHONE_NO = pn;
    }
    public void setDISCOUNT(String d) {
        DISCOUNT = d;
    }
    public void setKCardAdImg(String kcaimg) {
        kCardAdImg = kcaimg;
    }
    /**
     * Stores into loID; getLOfferID below reads the same field.
     */
    public void setLOfferID(String idOffer) {
        loID = idOffer;
    }

    /**
     * One getter per field set above, each returning the stored string unchanged.
     */
    public String getLID() {return lID;}
    public String getLImg() {return lImg;}
    public String getLNAME() {return lNAME;}
    public String getB_NAME() {return B_NAME;}
    public String getORGANIZATION() {return ORGANIZATION;}
    public String getPHONE_NO() {return PHONE_NO;}
    public String getDISCOUNT() {return DISCOUNT;}
    public String getKCardAdImg() {return kCardAdImg;}
    public String getLOfferID() {return loID;}


    public void setSentDate(String sd) {
        SentDate = sd;
    }
    public String getSentDate() {
        return SentDate;
    }

    public String getTPImg() {
        return TPImg;
    }
    public void setTPImg(String img) {
        TPImg = img;
    }
    public String getTPDesignation() {
        return TPDesignation;
    }
    public void setTPDesignation(String d) {
        TPDesignation = d;
    }
    /**
     * Reads TPName; the accessor pair uses the longer name TPersonName.
     */
    public String getTPersonName() {
        return TPName;
    }
    public void setTPersonName(String n) {
        TPName = n;
    }
    public String getDesc() {
        return Desc;
    }
    public void setDesc(String d) {
        Desc = d;
    }
    /**
     * Reads VideoPath, which is written through setTVideoPath.
     */
    public String getTVideoPath() {
        return VideoPath;
    }
    public void setTVideoPath(String vp) {
        VideoPath = vp;
    }

    public void setActDate(String sActDate){
        act_date = sActDate;
    }

    public String getActDate(){
        return act_date;
    }

    public void setActContent(String sActContent){
        act_content = sActContent;
    }

    public String getActContent(){
        return act_content;
    }

    public void setActAuthor(String sActAuthor){
        act_author = sActAuthor;
    }

    public String getActAuthor(){
        return act_author;
    }

    /**
     * The index is kept as a String, so any numeric use must parse it first.
     */
    public void setActPresetIndex(String sActPI){
        ActPresetIndex = sActPI;
    }

    public String getActPresetIndex(){
        return ActPresetIndex;
    }

    public String getActImage() {
        return actImage;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the
     * assignment would only rewrite the parameter.
     */
    public void setActImage(String actImage) {
        this.actImage = actImage;
    }

    public String getActId() {
        return ActId;
    }

    public void setActId(String actId) {
        ActId = actId;
    }

    public void setAnnouncementImg(String sai){
        AnnouncementImg = sai;
    }

    public String getAnnouncementImg() {
        return AnnouncementImg;
    }

    public void setAnnouncementTitle(String title){
        AnnouncementTitle = title;
    }

    public String getAnnouncementTitle(){
        return AnnouncementTitle;
    }

    public void setAnnouncementDesc(String desc){
        AnnouncementDesc = desc;
    }

    public String getAnnouncementDesc() {
        return AnnouncementDesc;
    }

    public void setAnnouncementDateTime(String sdt){
        AnnouncementDateTime = sdt;
    }

    public String getAnnouncementDateTime() {
        return AnnouncementDateTime;
    }

    public void setNeedId(String sni){
        NeedId = sni;
    }

    public String getNeedId() {
        return NeedId;
    }

    public void setMemId(String smi){
        MemId = smi;
    }

    public String getMemId() {
        return MemId;
    }

    public void setMemName(String smn){
        MemName = smn;
    }

    public String getMemName() {
        return MemName;
    }

    public void setMemCat(String smcat){
        MemCat = smcat;
    }

    public String getMemCat() {
        return MemCat;
    }

    public void setMemNeed(String need){
        MemNeed = need;
    }

    public String getMemNeed() {
        return MemNeed;
    }

    public void setMemQuote(String smq){
        MemQuote = smq;
    }

    public String getMemQuote() {
        return MemQuote;
    }

    /**
     * Writes QuoteImg; the accessor pair is named ImgQuote, with the words in the other order.
     */
    public void setImgQuote(String sqi) {
        QuoteImg = sqi;
    }

    public String getImgQuote() {
        return QuoteImg;
    }

    public void setQuotesDateTime(String sdt){
        QuotesDateTime = sdt;
    }

    public String getQuotesDateTime() {
        return QuotesDateTime;
    }

    public void setQuotesID(String sqid){
        QuotesID = sqid;
    }

    public String getQuotesID() {
        return QuotesID;
    }
}
