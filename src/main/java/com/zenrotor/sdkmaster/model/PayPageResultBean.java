/*
 * Carries the payment-page data that getPayPageData returns for an order. It holds a token and
 * order id, the product name and price, the amount to pay, two count and rate pairs named ptb and
 * gm, benefit and coupon values, and the list of PayType choices. It can be changed through
 * setters and passed between Android components as a Parcelable. toString prints every field for
 * logging.
 */
package com.zenrotor.sdkmaster.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayPageResultBean implements Parcelable {
    private String pay_token;
    private String order_id;
    private String product_name;
    private float product_price;
    private float real_amount;
    private float ptb_cnt;
    private float ptb_rate;
    private float gm_cnt;
    private float gm_rate;
    private int benefit_type;
    private int cp_num;
    private int cp_id;
    /**
     * Parcelled with writeTypedList, so a null list comes back as null and each element is rebuilt
     * through PayType.CREATOR.
     */
    private List<PayType> pay_type;

    public int getBenefit_type() {
        return benefit_type;
    }

    public int getCp_id() {
        return cp_id;
    }

    public int getCp_num() {
        return cp_num;
    }

    public float getGm_cnt() {
        return gm_cnt;
    }

    public float getGm_rate() {
        return gm_rate;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_token() {
        return pay_token;
    }

    public List<PayType> getPay_type() {
        return pay_type;
    }

    public String getProduct_name() {
        return product_name;
    }

    public float getProduct_price() {
        return product_price;
    }

    public float getPtb_cnt() {
        return ptb_cnt;
    }

    public float getPtb_rate() {
        return ptb_rate;
    }

    public void setBenefit_type(int benefit_type) {
        this.benefit_type = benefit_type;
    }

    public void setCp_id(int cp_id) {
        this.cp_id = cp_id;
    }

    public void setPay_type(List<PayType> pay_type) {
        this.pay_type = pay_type;
    }

    public void setGm_cnt(float gm_cnt) {
        this.gm_cnt = gm_cnt;
    }

    public void setGm_rate(float gm_rate) {
        this.gm_rate = gm_rate;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public void setPtb_cnt(float ptb_cnt) {
        this.ptb_cnt = ptb_cnt;
    }

    public void setPtb_rate(float ptb_rate) {
        this.ptb_rate = ptb_rate;
    }

    public void setPay_token(String pay_token) {
        this.pay_token = pay_token;
    }

    public float getReal_amount() {
        return real_amount;
    }

    public void setReal_amount(float real_amount) {
        this.real_amount = real_amount;
    }

    public void setCp_num(int cp_num) {
        this.cp_num = cp_num;
    }

    /**
     * Includes pay_type, so each PayType's own toString output appears inside the result.
     */
    @Override
    public String toString() {
        return "PayPageResultBean{" +
                "pay_token='" + pay_token + '\'' +
                ", order_id='" + order_id + '\'' +
                ", product_name='" + product_name + '\'' +
                ", product_price=" + product_price +
                ", real_amount=" + real_amount +
                ", ptb_cnt=" + ptb_cnt +
                ", ptb_rate=" + ptb_rate +
                ", gm_cnt=" + gm_cnt +
                ", gm_rate=" + gm_rate +
                ", benefit_type=" + benefit_type +
                ", cp_num=" + cp_num +
                ", cp_id=" + cp_id +
                ", pay_type=" + pay_type +
                '}';
    }

    public static final Creator<PayPageResultBean> CREATOR = new Creator<PayPageResultBean>() {
        @Override
        public PayPageResultBean createFromParcel(Parcel source) {
            return new PayPageResultBean(source);
        }

        @Override
        public PayPageResultBean[] newArray(int size) {
            return new PayPageResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor: three strings, six floats,
     * benefit_type, the pay_type list, then cp_num. Changing one side without the other misreads
     * every value after the change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pay_token);
        dest.writeString(this.order_id);
        dest.writeString(this.product_name);
        dest.writeFloat(this.product_price);
        dest.writeFloat(this.real_amount);
        dest.writeFloat(this.ptb_cnt);
        dest.writeFloat(this.ptb_rate);
        dest.writeFloat(this.gm_cnt);
        dest.writeFloat(this.gm_rate);
        dest.writeInt(this.benefit_type);
        dest.writeTypedList(this.pay_type);
        dest.writeInt(this.cp_num);
    }

    public PayPageResultBean() {
    }

    /**
     * Reads values back in the same sequence that writeToParcel wrote them.
     */
    public PayPageResultBean(Parcel in) {
        this.pay_token = in.readString();
        this.order_id = in.readString();
        this.product_name = in.readString();
        this.product_price = in.readFloat();
        this.real_amount = in.readFloat();
        this.ptb_cnt = in.readFloat();
        this.ptb_rate = in.readFloat();
        this.gm_cnt = in.readFloat();
        this.gm_rate = in.readFloat();
        this.benefit_type = in.readInt();
        this.pay_type = in.createTypedArrayList(PayType.CREATOR);
        this.cp_num = in.readInt();
    }
}
