/*
 * Builds RecyclerView menu entries in code rather than from layout XML. Each entry is a vertical
 * LinearLayout holding an icon from the asset uc_libao_2.png and a label. Binding only replaces
 * the label with the FloatItem name. A tap reports its position to ItemClickListener unless it
 * equals the last reported position, so repeated taps on one entry fire once. onCreateViewHolder
 * passes the views it just built to ViewHolder through the tl_img and tvs fields.
 */
package com.zenrotor.sdkmaster.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    /**
     * These fields hold the views from the latest onCreateViewHolder call, and each new entry
     * overwrites them. ViewHolder reads their ids, so they must be set before a ViewHolder is
     * constructed.
     */
    public ImageView tl_img;
    public TextView tvs;
    private List<FloatItem> floatItems;

    /**
     * The last position reported to the listener. Because it starts at 0, a first tap on entry 0
     * is not reported.
     */
    private int currentPos = 0;

    private ItemClickListener listener;

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private Context context;

    public MenuAdapter(Context context, List<FloatItem> items) {
        this.context = context;
        floatItems = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView textView;

        /**
         * Finds the views by the ids of tl_img and tvs. This only matches when called right after
         * onCreateViewHolder has assigned those fields to the views inside itemView.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(tl_img.getId());
            textView = itemView.findViewById(tvs.getId());
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero entries instead of a NullPointerException.
        return floatItems == null ? 0 : floatItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A new listener is attached on each bind, and it reads the position from the holder at
        // tap time rather than using this bind's argument.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentPos == holder.getPosition())
                    return;

                currentPos = holder.getPosition();
                if (listener != null) {
                    listener.onItemClick(currentPos);
                }
            }
        });

        FloatItem item = floatItems.get(position);
        holder.textView.setText(item.getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LinearLayout linearLayout = new LinearLayout(context);
        // ID.next supplies ids for views built without XML, so that findViewById in ViewHolder can
        // locate them.
        linearLayout.setId(ID.next());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setFitsSystemWindows(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        linearLayout.setLayoutParams(layoutParams);

        tl_img = new ImageView(context);
        tl_img.setId(ID.next());
        tl_img.setAdjustViewBounds(true);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                MetricUtil.getDip(context, 40.0F));
        logoParams.setMargins(0, MetricUtil.getDip(context, 10.0F), 0, 0);
        tl_img.setLayoutParams(logoParams);

        Drawable drawable = ResourceLoader.getBitmapDrawableFromAssets(context, "uc_libao_2.png");
        tl_img.setImageDrawable(drawable);
        linearLayout.addView(tl_img);

        tvs = new TextView(context);
        tvs.setId(ID.next());
        tvs.setText("礼包");
        tvs.setTextColor(Color.parseColor("#AAAAAA"));
        tvs.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvs.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvs.setLayoutParams(tvParams);
        linearLayout.addView(tvs);

        return new ViewHolder(linearLayout);
    }
}
