/*
 * Shows one radio button per DayModel, checked from its status flag, and keeps a single choice. A
 * user tap sets status true only for the tapped row and false for all the others, reports that
 * row's id to ItemSelected and redraws the list. The listener is attached once per holder in its
 * constructor and finds its row through getAdapterPosition, so it follows the holder when it is
 * rebound to another position.
 */
package com.eltabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.R;
import com.eltabex.databinding.LayoutDayItemBinding;
import com.eltabex.model.graph.DayModel;

import java.util.ArrayList;

public class FilterDayAdapter extends RecyclerView.Adapter<FilterDayAdapter.ViewHolder> {

 private Context context;
    private ArrayList<DayModel> dayModels = new ArrayList<>();
    private ItemSelected itemSelected;

    public FilterDayAdapter(ArrayList<DayModel> dayModels, ItemSelected itemSelected) {
        this.dayModels = dayModels;
        this.itemSelected = itemSelected;
    }

    @Override
    public FilterDayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_day_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemBinding.rbDayName.setText(dayModels.get(position).name);
        holder.itemBinding.rbDayName.setChecked(dayModels.get(position).status);

    }

    @Override
    public int getItemCount() {
        return dayModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
      private   LayoutDayItemBinding itemBinding;

        public ViewHolder(View itemView) {
            super(itemView);
           itemBinding = DataBindingUtil.bind(itemView);
            itemBinding.rbDayName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed is true only while the user is touching the button, so the
                    // setChecked calls made during binding, which also fire this listener, don't
                    // rewrite the list or call back.
                    if(buttonView.isPressed()){
                        for (int i = 0; i <dayModels.size() ; i++) {
                            if(i == getAdapterPosition()){
                                dayModels.get(i).status = true;
                            }else {
                                dayModels.get(i).status = false;
                            }
                        }
                        itemSelected.itemSelected(dayModels.get(getAdapterPosition()).id);
                        // Redraws the list so the row that was checked before now shows unchecked.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
    public interface ItemSelected{
         void itemSelected(int id);
    }
}
