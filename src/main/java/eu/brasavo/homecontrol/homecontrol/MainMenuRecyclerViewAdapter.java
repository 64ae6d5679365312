package eu.brasavo.homecontrol.homecontrol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.brasavo.homecontrol.homecontrol.interfaces.IActionItem;
import eu.brasavo.homecontrol.homecontrol.interfaces.IActionItemListener;
import eu.brasavo.homecontrol.homecontrol.models.ActionItems.ActionItem;

import java.util.ArrayList;

/**
 * Shows the name of each action item. A tap on a row hands its item to the listener.
 */
public class MainMenuRecyclerViewAdapter extends RecyclerView.Adapter<MainMenuRecyclerViewAdapter.ViewHolder> {

    //ACTION ITEMS LIST
    private ArrayList<IActionItem> _ActionItems;

    //Context
    private Context _Context;

    //Listener for item selected
    private IActionItemListener _Listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_action_item,parent,false);
        return new MainMenuRecyclerViewAdapter.ViewHolder(view);
    }

    public MainMenuRecyclerViewAdapter(Context c, ArrayList<IActionItem> actionitems, IActionItemListener listener) {
        _Context = c;
        _Listener = listener;
        _ActionItems = actionitems;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        //Get the action item to bind to the holder
        ActionItem item = (ActionItem) _ActionItems.get(position);
        holder.txtName.setText(item.Name);

        //The supplied listener handles the click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _Listener.DoSomeAction(_ActionItems.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return _ActionItems.size();
    }

    //View holder class
    public static class ViewHolder extends RecyclerView.ViewHolder{

        //Views
        TextView txtName;
        //The view
        public ViewHolder(View itemView){
            super(itemView);

            //Find the views
            txtName = itemView.findViewById(R.id.txtName);
        }
    }

    /**
     * Only swaps the reference, like ControlsListRecyclerViewAdapter.updateControlsList.
     */
    public void updateActionsList(ArrayList<IActionItem> actions) {
        _ActionItems = actions;
    }
}
