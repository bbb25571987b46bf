/*
 * Parcelable bean holding a message, code, game and server names, an int flag, a list of
 * PayTypeArrayEntity and a list of CashFlowItemArrayEntity. Each of the three classes writes its
 * fields to a Parcel in a fixed sequence, and its Parcel constructor reads them back in that same
 * sequence. Each class also has a CREATOR that Android uses to rebuild instances, so the objects
 * can travel in Intents or Bundles. The outer class writes both lists with writeList, which stores
 * each nested entity through that entity's own writeToParcel.
 */
package com.lp.lpsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields carry only Java defaults until set: strings and lists start null and isShowPayTypeCode
 * starts at 0.
 */
public class LPChannelItemBean implements Parcelable {

    private String msg;
    private int isShowPayTypeCode;
    private String code;
    private String gameName;
    private String serverName;
    private List<PayTypeArrayEntity> payTypeArray;
    private List<CashFlowItemArrayEntity> cashFlowItemArray;

    public List<CashFlowItemArrayEntity> getCashFlowItemArray() {
        return cashFlowItemArray;
    }

    public String getCode() {
        return code;
    }

    public String getGameName() {
        return gameName;
    }

    public int getIsShowPayTypeCode() {
        return isShowPayTypeCode;
    }

    public String getMsg() {
        return msg;
    }

    public List<PayTypeArrayEntity> getPayTypeArray() {
        return payTypeArray;
    }

    public String getServerName() {
        return serverName;
    }

    public void setCashFlowItemArray(List<CashFlowItemArrayEntity> cashFlowItemArray) {
        this.cashFlowItemArray = cashFlowItemArray;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setIsShowPayTypeCode(int isShowPayTypeCode) {
        this.isShowPayTypeCode = isShowPayTypeCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayTypeArray(List<PayTypeArrayEntity> payTypeArray) {
        this.payTypeArray = payTypeArray;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Static nested, so it can be created and parcelled without an outer bean; its seven fields
     * travel as five strings and two ints.
     */
    public static class CashFlowItemArrayEntity implements Parcelable {

        private String ItemCode;
        private String PaymentType;
        private int amount;
        private String currency;
        private String coinname;
        private int lpoint;
        private String desc;

        public int getAmount() {
            return amount;
        }

        public String getCoinname() {
            return coinname;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDesc() {
            return desc;
        }

        public String getItemCode() {
            return ItemCode;
        }

        public int getLpoint() {
            return lpoint;
        }

        public String getPaymentType() {
            return PaymentType;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setCoinname(String coinname) {
            this.coinname = coinname;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setItemCode(String ItemCode) {
            this.ItemCode = ItemCode;
        }

        public void setLpoint(int lpoint) {
            this.lpoint = lpoint;
        }

        public void setPaymentType(String PaymentType) {
            this.PaymentType = PaymentType;
        }

        @Override
        public int describeContents() {
            // Returning 0 means no file descriptors are carried in the parcelled data.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ItemCode);
            dest.writeInt(this.amount);
            dest.writeString(this.PaymentType);
            dest.writeString(this.currency);
            dest.writeString(this.coinname);
            dest.writeInt(this.lpoint);
            dest.writeString(this.desc);
        }

        public CashFlowItemArrayEntity() {
        }

        /**
         * Mirrors writeToParcel field for field, so a new field has to be added at the same
         * position in both methods.
         */
        protected CashFlowItemArrayEntity(Parcel in) {
            this.ItemCode = in.readString();
            this.amount = in.readInt();
            this.PaymentType = in.readString();
            this.currency = in.readString();
            this.coinname = in.readString();
            this.lpoint = in.readInt();
            this.desc = in.readString();
        }

        /**
         * Android finds this public static CREATOR field by reflection when unparcelling; newArray
         * only allocates an empty typed array.
         */
        public static final Parcelable.Creator<CashFlowItemArrayEntity> CREATOR = new Parcelable.Creator<CashFlowItemArrayEntity>() {
            @Override
            public CashFlowItemArrayEntity createFromParcel(Parcel source) {
                return new CashFlowItemArrayEntity(source);
            }

            @Override
            public CashFlowItemArrayEntity[] newArray(int size) {
                return new CashFlowItemArrayEntity[size];
            }
        };
    }

    /**
     * Carries a pay type name and a PaymentType code, parcelled as two strings with the name
     * first.
     */
    public static class PayTypeArrayEntity implements Parcelable {

        private String payTypeName;
        private String PaymentType;

        public String getPayTypeName() {
            return payTypeName;
        }

        public String getPaymentType() {
            return PaymentType;
        }

        public void setPayTypeName(String payTypeName) {
            this.payTypeName = payTypeName;
        }

        public void setPaymentType(String PaymentType) {
            this.PaymentType = PaymentType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.payTypeName);
            dest.writeString(this.PaymentType);
        }

        public PayTypeArrayEntity() {
        }

        protected PayTypeArrayEntity(Parcel in) {
            this.payTypeName = in.readString();
            this.PaymentType = in.readString();
        }

        public static final Parcelable.Creator<PayTypeArrayEntity> CREATOR = new Parcelable.Creator<PayTypeArrayEntity>() {
            @Override
            public PayTypeArrayEntity createFromParcel(Parcel source) {
                return new PayTypeArrayEntity(source);
            }

            @Override
            public PayTypeArrayEntity[] newArray(int size) {
                return new PayTypeArrayEntity[size];
            }
        };
    }

    /**
     * Public no-arg constructor for building a bean by hand and filling it through the setters;
     * every field stays at its default.
     */
    public LPChannelItemBean() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes msg, the pay types, the flag, code, gameName, serverName and then the cash flow
        // items, and the Parcel constructor reads in that same sequence. writeList records each
        // element's class name before calling its writeToParcel.
        dest.writeString(this.msg);
        dest.writeList(this.payTypeArray);
        dest.writeInt(this.isShowPayTypeCode);
        dest.writeString(this.code);
        dest.writeString(this.gameName);
        dest.writeString(this.serverName);
        dest.writeList(this.cashFlowItemArray);
    }

    /**
     * Each list is allocated before readList fills it, so a rebuilt bean has non-null lists; the
     * nested classes' loaders let the Parcel find their CREATOR fields.
     */
    protected LPChannelItemBean(Parcel in) {
        this.msg = in.readString();
        this.payTypeArray = new ArrayList<PayTypeArrayEntity>();
        in.readList(this.payTypeArray, PayTypeArrayEntity.class.getClassLoader());
        this.isShowPayTypeCode = in.readInt();
        this.code = in.readString();
        this.gameName = in.readString();
        this.serverName = in.readString();
        this.cashFlowItemArray = new ArrayList<CashFlowItemArrayEntity>();
        in.readList(this.cashFlowItemArray, CashFlowItemArrayEntity.class.getClassLoader());
    }

    /**
     * Entry point Android uses to recreate beans from a Parcel, for example when a Parcelable
     * extra is read from an Intent.
     */
    public static final Parcelable.Creator<LPChannelItemBean> CREATOR = new Parcelable.Creator<LPChannelItemBean>() {
        @Override
        public LPChannelItemBean createFromParcel(Parcel source) {
            return new LPChannelItemBean(source);
        }

        @Override
        public LPChannelItemBean[] newArray(int size) {
            return new LPChannelItemBean[size];
        }
    };
}
