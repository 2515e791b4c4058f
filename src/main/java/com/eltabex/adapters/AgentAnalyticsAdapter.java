/*
 * Fills a table of per-agent statistics, one row per AgentsDatum, from a list held by reference.
 * Rows alternate between the agent_analytics_bg color on even positions and white on odd ones.
 * Counts become strings by appending an empty string. The average first response, taken as whole
 * seconds, is formatted by getTimeInMinutes into minutes and seconds.
 */
package com.eltabex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.R;
import com.eltabex.model.LoginResponse.Tag;
import com.eltabex.model.graph.AgentsDatum;

import java.util.ArrayList;

public class AgentAnalyticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<AgentsDatum> agentsList;

    private Activity activity;

    public AgentAnalyticsAdapter(Activity activity, ArrayList<AgentsDatum> agentsList) {

        this.activity = activity;
        this.agentsList = agentsList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_agent_data, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;

            AgentsDatum agentResponse = agentsList.get(position);

            if (position % 2 == 0) {
                holder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.agent_analytics_bg));
            } else {
                holder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            }

            holder.tvAgentName.setText(agentResponse.getAgentName());
            // Concatenating with "" turns the count into text; a bare int passed to setText would
            // be read as a string resource id.
            holder.tvAssigned.setText(agentResponse.getCurrentlyAssigned()+"");
            holder.tvReplied.setText(agentResponse.getCurrentlyReplied()+"");
            holder.tvClosed.setText(agentResponse.getCurrentlyClosed()+"");
            // intValue gives whole seconds and drops any fraction the value carries.
            holder.tvAvgFirstReponseTime.setText(getTimeInMinutes(agentResponse.getAvgFirstResponse().intValue())+"");

        }
    }

    /**
     * Formats seconds as minutes and seconds: 125 gives "2m 5s", and 120 gives "2m " with the
     * seconds part left out. Anything under 60, including 0 or a negative value, gives just the
     * seconds, such as "45s".
     */
    private String getTimeInMinutes(int seconds){
        String timeString = "";
        if (seconds > 59){
            int minutes = seconds/60;
            if (minutes > 0){
                timeString = minutes+"m ";
            }
            int remainingSeconds = seconds % 60;
            if (remainingSeconds >0 ){
                timeString += remainingSeconds+"s";
            }
        } else {
            timeString = seconds+"s";
        }

        return timeString;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return agentsList == null ? 0 : agentsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public TextView tvAgentName, tvAssigned, tvReplied, tvClosed, tvAvgFirstReponseTime, tvAvgCloseTime;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            tvAgentName = itemView.findViewById(R.id.tvAgentName);
            tvAssigned = itemView.findViewById(R.id.tvAssigned);
            tvReplied = itemView.findViewById(R.id.tvReplied);
            tvClosed = itemView.findViewById(R.id.tvClosed);
            tvAvgFirstReponseTime = itemView.findViewById(R.id.tvAvgFirstReponseTime);
            tvAvgCloseTime = itemView.findViewById(R.id.tvAvgCloseTime);
        }
    }


    public interface Callback {
        void onClick(int position, Tag tag);
    }


}
