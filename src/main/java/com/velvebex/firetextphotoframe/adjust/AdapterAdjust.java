/*
 * Shows seven fixed adjustment tools as square tiles in a RecyclerView and reports taps to a
 * listener. Tile size comes from the parent's measured height, which is read when a holder is
 * created and reused when icons are loaded. One selected position is shared by all rows. A tap
 * passes the tool to the listener, records the position and rebinds every row, so only that tile
 * shows its clicked icon and the rest show the plain one.
 */
package com.velvebex.firetextphotoframe.adjust;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvebex.firetextphotoframe.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterAdjust extends RecyclerView.Adapter<AdapterAdjust.ViewHolder> {
    private List<Adjust> list;
    private Context context;
    /**
     * Parent height read in onCreateViewHolder. Binding reuses it as the Glide decode size, so it
     * holds whatever the latest holder creation measured.
     */
    private int height;
    private OnItemClicked listener;
    /**
     * One seventh of the parent height, and it is only written to the log.
     */
    private int value;
    /**
     * Position of the selected tile. The starting value -1 matches no position, so every tile
     * first shows its plain icon.
     */
    private int index = -1;

    public AdapterAdjust(Context context, OnItemClicked listener) {
        this.context = context;
        this.list = getListAdjust();
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tool_adjust, viewGroup, false);
        // For a parent measured at 140 px, tiles become 136 wide and 140 tall, and value becomes
        // 20.
        height = viewGroup.getMeasuredHeight();
        value = height /7;

        view.getLayoutParams().width = height - 4;
        view.getLayoutParams().height = height;
        return new ViewHolder(view);
    }

    private List<Adjust> getListAdjust() {
        List<Adjust> list = new ArrayList<>();
        list.add(new Adjust("Brightness", R.drawable.ic_brighnest_unclicked_01_01, R.drawable.ic_brighnest_clicked_01, TypeAdjust.Brightness));
        list.add(new Adjust("Contract", R.drawable.ic_contrast_unclicked01_01, R.drawable.ic_contrast_clicked_01, TypeAdjust.Contract));
        list.add(new Adjust("Blur", R.drawable.ic_blur_unclicked_01_01, R.drawable.ic_blur_clicked_01, TypeAdjust.Blur));
        list.add(new Adjust("Temperate", R.drawable.ic_temperate_unclicked_01_01, R.drawable.ic_temperate_clicked_01, TypeAdjust.Temperate));
        list.add(new Adjust("Saturation", R.drawable.ic_saturation_unclicked_01_01, R.drawable.ic_saturation_clicked_01, TypeAdjust.Saturation));
        list.add(new Adjust("Vignette", R.drawable.ic_vignette_unclicked_01_01, R.drawable.ic_vignette_clicked_01, TypeAdjust.Vignette));
        list.add(new Adjust("Sharpen", R.drawable.ic_sharpen_unclicked_01_01, R.drawable.ic_sharpen_clicked_01, TypeAdjust.Sharpen));
        return list;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        final Adjust adjust = list.get(i);
        // Both icons are decoded at height by height, and the clicked one stays hidden unless this
        // is the selected row.
        Glide.with(context).load(adjust.getImage()).apply(new RequestOptions().override(height, height)).into(viewHolder.imgTool);
        Glide.with(context).load(adjust.getImageClicked()).apply(new RequestOptions().override(height, height)).into(viewHolder.imgToolClicked);
        viewHolder.txtNameTool.setText(adjust.getName());
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemCLicked(list.get(i));
                // The position captured at bind time is the one stored, and the full rebind that
                // follows refreshes every row's listener.
                index = i;
                notifyDataSetChanged();
            }
        });
        // Recycled holders keep their earlier visibility, so both branches set both icons.
        if (i == index) {
            viewHolder.imgToolClicked.setVisibility(View.VISIBLE);
            viewHolder.imgTool.setVisibility(View.GONE);
        } else {
            viewHolder.imgToolClicked.setVisibility(View.GONE);
            viewHolder.imgTool.setVisibility(View.VISIBLE);
        }
        Log.e("TAG", " size " + viewHolder.txtNameTool.getTextSize());
        Log.e("TAG", "size " + value);


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;
        private ImageView imgTool, imgToolClicked;
        private TextView txtNameTool;

        public ViewHolder(View itemView) {
            super(itemView);
            imgTool = (ImageView) itemView.findViewById(R.id.imageToolAdjust);
            txtNameTool = (TextView) itemView.findViewById(R.id.txtNameToolAjust);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearItemAdjust);
            imgToolClicked = (ImageView) itemView.findViewById(R.id.imageToolAdjustClicked);
        }
    }

    /**
     * Receives the Adjust of the tapped tile before the selection is redrawn.
     */
    public interface OnItemClicked {
        void onItemCLicked(Adjust adjust);
    }

}
