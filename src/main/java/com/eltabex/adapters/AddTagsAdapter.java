/*
 * Shows a grid of color swatches, one per Colors entry, and lets the user pick one. Each bind
 * paints a rounded swatch from the entry's color string and shows the selection marker when its
 * flag is 1. A tap rewrites the flags of the shared list, reports the chosen color to the
 * AddTagsClick callback and redraws every row. The list is held by reference, so flag changes are
 * visible to whoever passed it in.
 */
package com.eltabex.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.R;
import com.eltabex.model.Colors;

import java.util.ArrayList;

public class AddTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Colors> colors;
    private AddTagsClick addTagsClick;

    public AddTagsAdapter(ArrayList<Colors> colors, AddTagsClick addTagsClick) {
        this.colors = colors;
        this.addTagsClick = addTagsClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tags_colors, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int i) {
        if (viewholder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewholder;
            holder.vwColor.setTag(i);

            // Selection is an int flag: 1 shows the marker, and any other value hides it.
            if (colors.get(i).isColorSelected() == 1) {
                holder.vwSelected.setVisibility(View.VISIBLE);
            } else {
                holder.vwSelected.setVisibility(View.GONE);
            }

            final GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);

            // Color.parseColor accepts forms such as "#RRGGBB"; a string it cannot parse throws
            // IllegalArgumentException during binding.
            gd.setColor(Color.parseColor(colors.get(i).getColor()));
            gd.setStroke(2, Color.parseColor(colors.get(i).getColor()));
            gd.setCornerRadius(15);

            holder.vwColor.setBackground(gd);

            holder.vwColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Every entry whose color equals the tapped one, ignoring case, becomes
                    // selected and fires the callback, so two entries sharing "#FF0000" give two
                    // callbacks; all other entries are cleared.
                    for (int j = 0; j < colors.size(); j++) {

                        if (colors.get(j).getColor().equalsIgnoreCase(colors.get(i).getColor())){
                            colors.get(j).setColorSelected(1);
                            addTagsClick.onClickListener(colors.get(j).getColor());
                        } else {
                            colors.get(j).setColorSelected(0);
                        }

                    }

                    // A full refresh, because the marker of any row may have changed.
                    notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public int getItemCount() {

        if (colors == null || colors.size() == 0) {
            return 0;
        } else {
            return colors.size();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View vwColor, vwSelected;
        public int selectedPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            vwColor = itemView.findViewById(R.id.vwColor);
            vwSelected = itemView.findViewById(R.id.vwSelected);
        }
    }

    public interface AddTagsClick {
        void onClickListener(String backgroundDrawble);
    }
}
