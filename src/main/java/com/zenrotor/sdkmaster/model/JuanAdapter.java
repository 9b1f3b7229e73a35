/*
 * Feeds an AdapterView with coupon rows. Each row shows the coupon amount, title, validity range
 * and minimum-spend rule. Its action button is marked usable or greyed out by comparing that rule
 * with the amount given at construction. Rows are inflated once and reused through ViewHolder
 * tags, and MResource looks up layout and view ids by name at runtime.
 */
package com.zenrotor.sdkmaster.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrotor.sdkmaster.utils.MResource;
import com.zenrotor.sdkmaster.utils.MetricUtil;

import java.util.List;

public class JuanAdapter extends BaseAdapter {
    private List<JuanDetails> juanDetailsList;
    private Context context;
    private Activity mActivity;
    private int selectIndex = -1;
    /**
     * The amount coupons are checked against. It has no setter, so a different amount needs a new
     * adapter.
     */
    private float newPrice;
    public JuanAdapter(Context context, List<JuanDetails> juanDetailsList, float newPrice) {
        this.context = context;
        // Because of this cast, the context passed in must be an Activity, otherwise construction
        // throws ClassCastException.
        this.mActivity = (Activity) context;
        this.juanDetailsList = juanDetailsList;
        this.newPrice = newPrice;
    }

    @Override
    public int getCount() {
        return juanDetailsList.size();
    }

    @Override
    public Object getItem(int position) {
        return juanDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and look up the five views only for a fresh row. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(MResource.getIdByName(context, "layout", "zenrotor_newpay_ticket"), null);
            holder = new ViewHolder();
            holder.tv_voucher_num = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "tv_voucher_num"));
            holder.tv_voucher_title = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "tv_voucher_title"));
            holder.tv_voucher_validity = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "tv_voucher_validity"));
            holder.tv_voucher_scope = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "tv_voucher_scope"));
            holder.tv_voucher_click = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "tv_voucher_click"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JuanDetails juanDetails = juanDetailsList.get(position);
        // Appending an empty string turns the numeric amount into text for setText.
        holder.tv_voucher_num.setText(juanDetails.getPrice()+"");
        holder.tv_voucher_title.setText(juanDetails.getTitle());

        // MetricUtil formats the start and end timestamps, each with a null second argument, and
        // the results are joined with a hyphen.
        holder.tv_voucher_validity.setText(MetricUtil.timeStamp2Date(juanDetails.getBeginTime()+"",null)
                + "-" + MetricUtil.timeStamp2Date(juanDetails.getEndTime()+"",null));
        holder.tv_voucher_scope.setText("适用范围：单笔充值满" + juanDetails.getCondition() + "元可用");

        // With newPrice 30 and a condition of 50, the button reads 暂不可用 on grey. With newPrice 50
        // it reads 使用 on orange, so an equal amount qualifies. Both branches set text and colour,
        // because a recycled row keeps whatever it showed before.
        if(newPrice < juanDetails.getCondition()){
            holder.tv_voucher_click.setText("暂不可用");
            holder.tv_voucher_click.setBackgroundColor(Color.GRAY);
        }
        else{
            holder.tv_voucher_click.setText("使用");
            holder.tv_voucher_click.setBackgroundColor(Color.rgb(237, 117, 45));
        }
        return convertView;
    }

    public void selectItem(int position){
        this.selectIndex = position;
        notifyDataSetChanged();
    }

    public static class ViewHolder{
        public TextView tv_voucher_num;
        public TextView tv_voucher_title;
        public TextView tv_voucher_validity;
        public TextView tv_voucher_scope;
        public TextView tv_voucher_click;
    }
}
