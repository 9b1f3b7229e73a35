/*
 * Shows payment methods in a RecyclerView. Each row gets an icon loaded by Glide, a name and a
 * selection marker, and the first row also shows the zfbData text held by InnerSdkManager. A flag
 * set through setPtbEnough controls selection: while it is true, markers stay hidden and taps are
 * not passed to IPayChoiceListener. Layout and ids are resolved by name through MResource, using a
 * static context that the static ViewHolder reads.
 */
package com.zenrotor.sdkmaster.model;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.MResource;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.ViewHolder> {


    private List<PayType> payTypes;
    /**
     * Static so the static ViewHolder can resolve ids. Each new adapter replaces it, so every
     * instance uses the most recent context given.
     */
    public static Context mContext;
    private IPayChoiceListener listener;
    private float gmCnt;
    private int width;
    private int benefitType;
    /**
     * Defaults to false. The setter does not refresh the list, so set it before rows bind or call
     * notifyDataSetChanged afterwards.
     */
    private boolean ptbEngough;

    public interface IPayChoiceListener {
        void click(int position);
    }

    public PayAdapter(Context context,int width,int benefitType,List<PayType> payTypes, float gmCnt) {
        mContext = context;
        this.width = width;
        this.benefitType = benefitType;
        this.payTypes = payTypes;
        this.gmCnt = gmCnt;
    }

    @Override
    public int getItemCount() {
        return payTypes.size();
    }

    public void setListener(IPayChoiceListener listener) {
        this.listener = listener;
    }
    public void setPtbEnough(boolean ptbEnough){
        this.ptbEngough = ptbEnough;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        final PayType item = payTypes.get(position);
        Glide.with(mContext).load(item.getIcon()).into(holder.imageView);

        // With the flag false and item.isChoice true, the marker shows. With the flag true it
        // stays invisible whatever the item says. INVISIBLE keeps the marker's layout space.
        holder.flChoice.setVisibility(!ptbEngough && item.isChoice() ? View.VISIBLE : View.INVISIBLE);
        holder.tvPayName.setText(item.getName());
        // Only row 0 shows the zfbData text. The other rows are cleared so that a recycled row
        // does not keep it.
        if(position == 0){
            Log.i("PayAdapter",InnerSdkManager.getInstance().zfbData);
            holder.tvPayZekou.setText(InnerSdkManager.getInstance().zfbData);
        } else {
            holder.tvPayZekou.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the listener receives the index this row
                // had when it was last bound.
                if (listener != null && !ptbEngough) {
                    listener.click(position);
                }
            }
        });
    }

    @Override
    public PayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the row XML root are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "huo_item_pay"), null);
        return new PayAdapter.ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public FrameLayout flChoice;
        public LinearLayout llRoot;
        public TextView tvPayName,tvPayZekou;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(MResource.getIdByName(mContext, "id", "huo_iv_pay"));
            tvPayName = itemView.findViewById(MResource.getIdByName(mContext, "id", "huo_tv_pay_name"));
            tvPayZekou = itemView.findViewById(MResource.getIdByName(mContext, "id", "huo_tv_pay_zekou"));
            flChoice = itemView.findViewById(MResource.getIdByName(mContext, "id", "huo_ll_choice"));
            llRoot = itemView.findViewById(MResource.getIdByName(mContext, "id", "ll_root"));
        }
    }
}
