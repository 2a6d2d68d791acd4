/*
 * Holds one customer record parsed from a JSON object, keeping every scalar value as the string
 * the JSON carries and the "Subs" array as a list of CustomerInfoSubs entries. The constructor
 * does all parsing, and the getters and setters then expose or overwrite single fields with no
 * checking. getBaseOrders wraps one parsed record in a list and returns null when there is nothing
 * to parse. The subs list reference is handed out as is, so changes made through getList show up
 * in the record.
 */
package com.teltalio.customer.enty;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfo {

    /**
     * Every field, money and BusinessAreaMoney included, is stored as text, so callers parse
     * numbers or flags themselves; when the record is built from a non-null object, a key absent
     * from the JSON reads as an empty string rather than null.
     */
    private String userNum;
    private String userName;
    private String userId;
    private String userStatus;
    private String ActiveStatu;
    private String money;
    private String Email;
    private String SNID;
    private String Type;
    private String PosType;
    private String DeviceModel;
    private String AccountID;
    private String IsPromotion;
    private String CanBindWX;
    private String PromotionID;
    private String IsOpenMall;
    private String BusinessAreaID;
    private String ResginTime;
    private String flowid;
    private String failInfo;
    private String msgCode;
    /**
     * Left pointing at the last entry the constructor's loop built, so it equals the final element
     * of list when Subs is non-empty and stays null otherwise.
     */
    CustomerInfoSubs customerInfoSubs;
    private String BusinessAreaMoney;
    /**
     * After construction this is null only when the constructor got a null object; otherwise it is
     * at least an empty list, since it is created before "Subs" is read.
     */
    private List<CustomerInfoSubs> list;
    private String YuEBaoAccountID;

    public void setBusinessAreaMoney(String BusinessAreaMoney) {
        this.BusinessAreaMoney = BusinessAreaMoney;
    }

    public String getBusinessAreaMoney() {
        return BusinessAreaMoney;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setActiveStatu(String activeStatu) {
        this.ActiveStatu = activeStatu;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setSNID(String SNID) {
        this.SNID = SNID;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setPosType(String PosType) {
        this.PosType = PosType;
    }

    public void setDeviceModel(String DeviceModel) {
        this.DeviceModel = DeviceModel;
    }

    public void setAccountID(String AccountID) {
        this.AccountID = AccountID;
    }

    public void setIsPromotion(String IsPromotion) {
        this.IsPromotion = IsPromotion;
    }

    public void setCanBindWX(String CanBindWX) {
        this.CanBindWX = CanBindWX;
    }

    public void setPromotionID(String PromotionID) {
        this.PromotionID = PromotionID;
    }

    public void setIsOpenMall(String IsOpenMall) {
        this.IsOpenMall = IsOpenMall;
    }

    public void setBusinessAreaID(String BusinessAreaID) {
        this.BusinessAreaID = BusinessAreaID;
    }

    public void setResginTime(String ResginTime) {
        this.ResginTime = ResginTime;
    }

    public void setFlowid(String flowid) {
        this.flowid = flowid;
    }

    public void setFailInfo(String failInfo) {
        this.failInfo = failInfo;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getUserNum() {
        return userNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getActiveStatu() {
        return ActiveStatu;
    }

    public String getMoney() {
        return money;
    }

    public String getEmail() {
        return Email;
    }

    public String getSNID() {
        return SNID;
    }

    public String getType() {
        return Type;
    }

    public String getPosType() {
        return PosType;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public String getAccountID() {
        return AccountID;
    }

    public String getIsPromotion() {
        return IsPromotion;
    }

    public String getCanBindWX() {
        return CanBindWX;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public String getIsOpenMall() {
        return IsOpenMall;
    }

    public String getBusinessAreaID() {
        return BusinessAreaID;
    }

    public String getResginTime() {
        return ResginTime;
    }

    public String getFlowid() {
        return flowid;
    }

    public String getFailInfo() {
        return failInfo;
    }

    public String getMsgCode() {
        return msgCode;
    }


    public void setYuEBaoAccountID(String YuEBaoAccountID) {
        this.YuEBaoAccountID = YuEBaoAccountID;
    }

    public String getYuEBaoAccountID() {
        return YuEBaoAccountID;
    }

    /**
     * Each scalar key is read with optString, so a missing scalar never throws. Only
     * getJSONArray("Subs") and getJSONObject(i) can throw, and the catch just prints the trace,
     * keeping all scalars already set and whatever subs were added before the failure. A null robj
     * skips everything and leaves every field null.
     */
    public CustomerInfo(JSONObject robj) {
        if (robj != null) {
            try {
                this.userNum = robj.optString("userNum");
                this.userName = robj.optString("userName");
                this.userId = robj.optString("userId");
                this.userStatus = robj.optString("userStatus");
                this.ActiveStatu = robj.optString("ActiveStatu");
                this.money = robj.optString("money");
                this.Email = robj.optString("Email");
                this.SNID = robj.optString("SNID");
                this.Type = robj.optString("Type");
                this.PosType = robj.optString("PosType");
                this.DeviceModel = robj.optString("DeviceModel");
                this.AccountID = robj.optString("AccountID");
                this.IsPromotion = robj.optString("IsPromotion");
                this.CanBindWX = robj.optString("CanBindWX");
                this.PromotionID = robj.optString("PromotionID");
                this.IsOpenMall = robj.optString("IsOpenMall");
                this.BusinessAreaID = robj.optString("BusinessAreaID");
                this.ResginTime = robj.optString("ResginTime");
                this.flowid = robj.optString("flowid");
                this.failInfo = robj.optString("failInfo");
                this.msgCode = robj.optString("msgCode");
                this.BusinessAreaMoney = robj.optString("BusinessAreaMoney");
                this.YuEBaoAccountID = robj.optString("YuEBaoAccountID");

                // Created before the array lookup so that an object without "Subs" still ends with
                // an empty list instead of null; for example, {"userNum":"7"} gives userNum "7"
                // and list size 0.
                list = new ArrayList<CustomerInfoSubs>();
                // Throws JSONException when "Subs" is absent or not an array, jumping straight to
                // the catch.
                JSONArray jsonArray = robj.getJSONArray("Subs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An element that is not an object throws here and stops the loop; for
                    // [{...},5] the list keeps the first entry only.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A new object is made for each element, so every list entry is distinct even
                    // though the same field is reused to hold it.
                    customerInfoSubs = new CustomerInfoSubs();
                    customerInfoSubs.setMemberID(jsonObject.optString("MemberID"));
                    customerInfoSubs.setName(jsonObject.optString("Name"));
                    customerInfoSubs.setMobilePhone(jsonObject.optString("MobilePhone"));
                    list.add(customerInfoSubs);
                }
                setList(list);
                Log.i("aasaa", "aasaa=" + getList());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prints the scalars, the last parsed sub and the whole list, but not YuEBaoAccountID.
     */
    @Override
    public String toString() {
        return "CustomerInfo{" +
                "userNum='" + userNum + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", userStatus='" + userStatus + '\'' +
                ", ActiveStatu='" + ActiveStatu + '\'' +
                ", money='" + money + '\'' +
                ", Email='" + Email + '\'' +
                ", CanBindWX='" + CanBindWX + '\'' +
                ", PromotionID='" + PromotionID + '\'' +
                ", IsOpenMall='" + IsOpenMall + '\'' +
                ", BusinessAreaID='" + BusinessAreaID + '\'' +
                ", ResginTime='" + ResginTime + '\'' +
                ", flowid='" + flowid + '\'' +
                ", failInfo='" + failInfo + '\'' +
                ", msgCode='" + msgCode + '\'' +
                ", customerInfoSubs=" + customerInfoSubs +
                ", SNID='" + SNID + '\'' +
                ", Type='" + Type + '\'' +
                ", PosType='" + PosType + '\'' +
                ", DeviceModel='" + DeviceModel + '\'' +
                ", AccountID='" + AccountID + '\'' +
                ", IsPromotion='" + IsPromotion + '\'' +
                ", BusinessAreaMoney='" + BusinessAreaMoney + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * Replaces the list reference outright; passing null makes getList return null.
     */
    public void setList(List<CustomerInfoSubs> list) {
        this.list = list;
    }

    /**
     * Returns the stored reference rather than a copy, so adding to or clearing the result alters
     * this record.
     */
    public List<CustomerInfoSubs> getList() {

        return list;
    }

    /**
     * Returns null for a null or key-less object, so callers must check for null rather than for
     * an empty list. Any object with at least one key yields a one-element list; for example,
     * {"failInfo":"x"} gives a list holding a record whose failInfo is "x".
     */
    public static List<CustomerInfo> getBaseOrders(JSONObject robj) {
        List<CustomerInfo> orders = null;
        if (robj != null && robj.length() > 0) {
            orders = new ArrayList<CustomerInfo>();
            CustomerInfo info = new CustomerInfo(robj);

            orders.add(info);
        }
        return orders;
    }


}
