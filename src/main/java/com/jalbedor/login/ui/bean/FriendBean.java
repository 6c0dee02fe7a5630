/*
 * Carries a code, a message and a list of Detail records, each Detail holding 43 values with names
 * such as UserName, Mobile, Token and AvailableWithdraw. Every member is a private field with a
 * getter and a setter that store and return the value unchanged, with no validation. The two
 * toString methods nest: FriendBean's prints the list, whose elements print through
 * Detail.toString, so one call renders every record.
 */
package com.jalbedor.login.ui.bean;

import java.util.List;

/**
 * Unlike FreeNoteUserInfo, neither this class nor its Detail implements Serializable, so Java
 * object serialization of a FriendBean fails with NotSerializableException.
 */
public class FriendBean {

    /**
     * Code defaults to 0 and Msg and the list to null; no constructor sets them.
     */
    private int Code;
    private String Msg;
    /**
     * The field and the inner class share the name Detail; Java keeps type names and field names
     * apart, so List<Detail> names the class.
     */
    private List<Detail> Detail;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * bean; it is null if setDetail never ran.
     */
    public List<Detail> getDetail() {
        return Detail;
    }

    /**
     * Keeps the caller's list reference as given, null or empty included; later changes to that
     * list are seen here.
     */
    public void setDetail(List<Detail> Detail) {
        this.Detail = Detail;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    /**
     * For a fresh bean this gives FriendBean{Code=0, Detail=null, Msg='null'}; with a standard
     * java.util list of two records the Detail part reads [Detail{...}, Detail{...}], each built
     * by Detail.toString.
     */
    @Override
    public String toString() {
        return "FriendBean{" +
                "Code=" + Code +
                ", Detail=" + Detail +
                ", Msg='" + Msg + '\'' +
                '}';
    }

    /**
     * Non-static inner class: creating one needs an enclosing FriendBean, as in bean.new Detail(),
     * and each instance holds a hidden reference to it. Of its 43 fields, AvailableWithdraw,
     * WithdredTotal, WithdrewingTotal and CurrentTime are int and default to 0; all others are
     * String and default to null.
     */
    public class Detail {

        private String SysUserId;
        private String CardNo;
        private String PkgName;
        private String Domain;
        private String UserName;
        /**
         * Password, Password2 and Passowrd3 are kept as plain strings, and Detail.toString prints
         * all three verbatim.
         */
        private String Password;
        private String Password2;
        /**
         * The spelling Passowrd3 is also the one in setPassowrd3 and getPassowrd3, so renaming the
         * field means renaming both accessors and every caller.
         */
        private String Passowrd3;
        private String Mobile;
        private String Email;
        /**
         * These identifier fields are free text with no format check; an empty string and null are
         * both stored as given.
         */
        private String WeiXinAuthId;
        private String QQId;
        private String SinaWeiboId;
        private String UnionId;
        /**
         * UserId and SysUserId are separate strings; this class keeps no link between them.
         */
        private String UserId;
        private String AlipayId;
        private String Token;
        private String DeviceId;
        private String RegisDT;
        private String Vcode;
        private String InviteCode;
        private String InviteBy;
        private String UnlockPwd;
        /**
         * Icon is a String here, while FreeNoteUserInfo.DetailBean types its Icon as Object.
         */
        private String Icon;
        private String TName;
        private String TId;
        private String NickName;
        private String Sex;
        private String Version;
        private String RelationDT;
        private String Auth;
        private String ChannelId;
        private String AlipayAccount;
        /**
         * The three withdrawal totals are int, so they hold whole numbers only, from -2147483648
         * to 2147483647, and their setters take negative values without complaint.
         */
        private int AvailableWithdraw;
        private int WithdredTotal;
        private int WithdrewingTotal;
        private String VIPExpired;
        /**
         * CurrentTime is also an int, so it stays a whole number within that same range and prints
         * unquoted in toString.
         */
        private int CurrentTime;
        /**
         * The only field whose name starts in lower case; its accessors still capitalize it as
         * setOfflinetoken and getOfflinetoken.
         */
        private String offlinetoken;
        /**
         * NoAd and IsAnony are Strings, not booleans, so whatever text is set comes back
         * unchanged; this class never interprets it.
         */
        private String NoAd;
        private String IsAnony;
        private String WhereFrom;
        private String TrueName;

        /**
         * Like every setter in Detail, this stores the argument directly, with no trim, null check
         * or length limit.
         */
        public void setSysUserId(String SysUserId) {
            this.SysUserId = SysUserId;
        }

        public String getSysUserId() {
            return SysUserId;
        }

        public void setCardNo(String CardNo) {
            this.CardNo = CardNo;
        }

        public String getCardNo() {
            return CardNo;
        }

        public void setPkgName(String PkgName) {
            this.PkgName = PkgName;
        }

        public String getPkgName() {
            return PkgName;
        }

        public void setDomain(String Domain) {
            this.Domain = Domain;
        }

        public String getDomain() {
            return Domain;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getUserName() {
            return UserName;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword2(String Password2) {
            this.Password2 = Password2;
        }

        public String getPassword2() {
            return Password2;
        }

        public void setPassowrd3(String Passowrd3) {
            this.Passowrd3 = Passowrd3;
        }

        public String getPassowrd3() {
            return Passowrd3;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public String getEmail() {
            return Email;
        }

        public void setWeiXinAuthId(String WeiXinAuthId) {
            this.WeiXinAuthId = WeiXinAuthId;
        }

        public String getWeiXinAuthId() {
            return WeiXinAuthId;
        }

        public void setQQId(String QQId) {
            this.QQId = QQId;
        }

        public String getQQId() {
            return QQId;
        }

        public void setSinaWeiboId(String SinaWeiboId) {
            this.SinaWeiboId = SinaWeiboId;
        }

        public String getSinaWeiboId() {
            return SinaWeiboId;
        }

        public void setUnionId(String UnionId) {
            this.UnionId = UnionId;
        }

        public String getUnionId() {
            return UnionId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getUserId() {
            return UserId;
        }

        public void setAlipayId(String AlipayId) {
            this.AlipayId = AlipayId;
        }

        public String getAlipayId() {
            return AlipayId;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getToken() {
            return Token;
        }

        public void setDeviceId(String DeviceId) {
            this.DeviceId = DeviceId;
        }

        public String getDeviceId() {
            return DeviceId;
        }

        /**
         * RegisDT is kept as text; no date parsing happens here, so its format is whatever the
         * caller supplies, and the same holds for RelationDT and VIPExpired.
         */
        public void setRegisDT(String RegisDT) {
            this.RegisDT = RegisDT;
        }

        public String getRegisDT() {
            return RegisDT;
        }

        public void setVcode(String Vcode) {
            this.Vcode = Vcode;
        }

        public String getVcode() {
            return Vcode;
        }

        public void setInviteCode(String InviteCode) {
            this.InviteCode = InviteCode;
        }

        public String getInviteCode() {
            return InviteCode;
        }

        public void setInviteBy(String InviteBy) {
            this.InviteBy = InviteBy;
        }

        public String getInviteBy() {
            return InviteBy;
        }

        public void setUnlockPwd(String UnlockPwd) {
            this.UnlockPwd = UnlockPwd;
        }

        public String getUnlockPwd() {
            return UnlockPwd;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public String getIcon() {
            return Icon;
        }

        public void setTName(String TName) {
            this.TName = TName;
        }

        public String getTName() {
            return TName;
        }

        public void setTId(String TId) {
            this.TId = TId;
        }

        public String getTId() {
            return TId;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getNickName() {
            return NickName;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public String getSex() {
            return Sex;
        }

        public void setVersion(String Version) {
            this.Version = Version;
        }

        public String getVersion() {
            return Version;
        }

        public void setRelationDT(String RelationDT) {
            this.RelationDT = RelationDT;
        }

        public String getRelationDT() {
            return RelationDT;
        }

        public void setAuth(String Auth) {
            this.Auth = Auth;
        }

        public String getAuth() {
            return Auth;
        }

        public void setChannelId(String ChannelId) {
            this.ChannelId = ChannelId;
        }

        public String getChannelId() {
            return ChannelId;
        }

        public void setAlipayAccount(String AlipayAccount) {
            this.AlipayAccount = AlipayAccount;
        }

        public String getAlipayAccount() {
            return AlipayAccount;
        }

        /**
         * A negative or zero amount is stored as given; nothing here compares it with
         * WithdredTotal or WithdrewingTotal.
         */
        public void setAvailableWithdraw(int AvailableWithdraw) {
            this.AvailableWithdraw = AvailableWithdraw;
        }

        public int getAvailableWithdraw() {
            return AvailableWithdraw;
        }

        public void setWithdredTotal(int WithdredTotal) {
            this.WithdredTotal = WithdredTotal;
        }

        public int getWithdredTotal() {
            return WithdredTotal;
        }

        public void setWithdrewingTotal(int WithdrewingTotal) {
            this.WithdrewingTotal = WithdrewingTotal;
        }

        public int getWithdrewingTotal() {
            return WithdrewingTotal;
        }

        public void setVIPExpired(String VIPExpired) {
            this.VIPExpired = VIPExpired;
        }

        public String getVIPExpired() {
            return VIPExpired;
        }

        public void setCurrentTime(int CurrentTime) {
            this.CurrentTime = CurrentTime;
        }

        public int getCurrentTime() {
            return CurrentTime;
        }

        /**
         * Parameter and field share the lower-case name offlinetoken, so this.offlinetoken is
         * needed to reach the field.
         */
        public void setOfflinetoken(String offlinetoken) {
            this.offlinetoken = offlinetoken;
        }

        public String getOfflinetoken() {
            return offlinetoken;
        }

        public void setNoAd(String NoAd) {
            this.NoAd = NoAd;
        }

        public String getNoAd() {
            return NoAd;
        }

        public void setIsAnony(String IsAnony) {
            this.IsAnony = IsAnony;
        }

        public String getIsAnony() {
            return IsAnony;
        }

        public void setWhereFrom(String WhereFrom) {
            this.WhereFrom = WhereFrom;
        }

        public String getWhereFrom() {
            return WhereFrom;
        }

        public void setTrueName(String TrueName) {
            this.TrueName = TrueName;
        }

        public String getTrueName() {
            return TrueName;
        }

        /**
         * String fields are wrapped in single quotes and int fields are not, so a record with only
         * UserName set to a prints UserName='a', SysUserId='null' and AvailableWithdraw=0 among
         * its 43 entries, in declaration order.
         */
        @Override
        public String toString() {
            return "Detail{" +
                    "SysUserId='" + SysUserId + '\'' +
                    ", CardNo='" + CardNo + '\'' +
                    ", PkgName='" + PkgName + '\'' +
                    ", Domain='" + Domain + '\'' +
                    ", UserName='" + UserName + '\'' +
                    ", Password='" + Password + '\'' +
                    ", Password2='" + Password2 + '\'' +
                    ", Passowrd3='" + Passowrd3 + '\'' +
                    ", Mobile='" + Mobile + '\'' +
                    ", Email='" + Email + '\'' +
                    ", WeiXinAuthId='" + WeiXinAuthId + '\'' +
                    ", QQId='" + QQId + '\'' +
                    ", SinaWeiboId='" + SinaWeiboId + '\'' +
                    ", UnionId='" + UnionId + '\'' +
                    ", UserId='" + UserId + '\'' +
                    ", AlipayId='" + AlipayId + '\'' +
                    ", Token='" + Token + '\'' +
                    ", DeviceId='" + DeviceId + '\'' +
                    ", RegisDT='" + RegisDT + '\'' +
                    ", Vcode='" + Vcode + '\'' +
                    ", InviteCode='" + InviteCode + '\'' +
                    ", InviteBy='" + InviteBy + '\'' +
                    ", UnlockPwd='" + UnlockPwd + '\'' +
                    ", Icon='" + Icon + '\'' +
                    ", TName='" + TName + '\'' +
                    ", TId='" + TId + '\'' +
                    ", NickName='" + NickName + '\'' +
                    ", Sex='" + Sex + '\'' +
                    ", Version='" + Version + '\'' +
                    ", RelationDT='" + RelationDT + '\'' +
                    ", Auth='" + Auth + '\'' +
                    ", ChannelId='" + ChannelId + '\'' +
                    ", AlipayAccount='" + AlipayAccount + '\'' +
                    ", AvailableWithdraw=" + AvailableWithdraw +
                    ", WithdredTotal=" + WithdredTotal +
                    ", WithdrewingTotal=" + WithdrewingTotal +
                    ", VIPExpired='" + VIPExpired + '\'' +
                    ", CurrentTime=" + CurrentTime +
                    ", offlinetoken='" + offlinetoken + '\'' +
                    ", NoAd='" + NoAd + '\'' +
                    ", IsAnony='" + IsAnony + '\'' +
                    ", WhereFrom='" + WhereFrom + '\'' +
                    ", TrueName='" + TrueName + '\'' +
                    '}';
        }
    }
}
