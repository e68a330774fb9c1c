/*
 * Carries one game order between the SDK's parts. Parcelable lets it travel as an intent extra,
 * and Serializable lets it be stored as bytes. The order of fields in writeToParcel is the format
 * that CREATOR.createFromParcel reads back. canPay is the only field with a default other than
 * null or 0.
 */
package com.baidu.game.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One game order: handed to the pay screen as the parcelable extra "order" and kept in
 * OrderStore, serialized, under its purchase token until the purchase is consumed.
 */
public class PayOrderInfo implements Parcelable, Serializable {

    /**
     * A fixed UID keeps bytes written before a compatible change to the class readable afterwards.
     */
    private static final long serialVersionUID = 1L;

    private String cooperatorOrderSerial;
    private String productId;
    private String extInfo;
    private String purchaseToken;
    private String currencyCode;
    private long totalPriceCent;
    /**
     * A new order can be paid unless setCanPay(false) is called.
     */
    private boolean canPay = true;

    public PayOrderInfo() {
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public boolean isCanPay() {
        return canPay;
    }

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes must keep the same order and types as the reads in createFromParcel. Adding,
        // removing or reordering a field on only one side shifts every later value.
        dest.writeString(cooperatorOrderSerial);
        dest.writeString(productId);
        dest.writeString(extInfo);
        dest.writeString(purchaseToken);
        dest.writeString(currencyCode);
        dest.writeLong(totalPriceCent);
        // A Parcel has no boolean write here, so canPay goes out as 1 or 0.
        dest.writeInt(canPay ? 1 : 0);
    }

    public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
        @Override
        public PayOrderInfo createFromParcel(Parcel source) {
            PayOrderInfo info = new PayOrderInfo();
            info.cooperatorOrderSerial = source.readString();
            info.productId = source.readString();
            info.extInfo = source.readString();
            info.purchaseToken = source.readString();
            info.currencyCode = source.readString();
            info.totalPriceCent = source.readLong();
            // Only 1 reads back as true, which matches what writeToParcel writes.
            info.canPay = source.readInt() == 1;
            return info;
        }

        @Override
        public PayOrderInfo[] newArray(int size) {
            // Returns an empty array of the given length, which Parcel fills when it reads arrays
            // of orders.
            return new PayOrderInfo[size];
        }
    };
}
