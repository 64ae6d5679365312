/*
 * Binds control items to card views in a RecyclerView. Each card shows the item's name, and its
 * button reports the item to the IControlItemListener given to the constructor, so this adapter
 * never handles the action itself. The list is held by reference, and updateControlsList swaps it.
 */
package eu.brasavo.homecontrol.homecontrol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import eu.brasavo.homecontrol.homecontrol.interfaces.IControlItem;
import eu.brasavo.homecontrol.homecontrol.interfaces.IControlItemListener;

import java.util.ArrayList;

public class ControlsListRecyclerViewAdapter extends RecyclerView.Adapter<ControlsListRecyclerViewAdapter.ViewHolder> {

    //CONTROL ITEMS LIST
    private ArrayList<IControlItem> _ControlItems;

    //Context
    private Context _Context;

    //Listener for item selected
    private IControlItemListener _Listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because the RecyclerView adds the returned view to the
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_control_item,parent,false);
        return new ControlsListRecyclerViewAdapter.ViewHolder(view);
    }

    public ControlsListRecyclerViewAdapter(Context c, ArrayList<IControlItem> controlitems, IControlItemListener listener) {
        _Context = c;
        _Listener = listener;
        _ControlItems = controlitems;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        //Get the control itme to bind to the holder
        IControlItem item = _ControlItems.get(position);
        // Only the name is shown; type, topic and payload stay in the item and reach the listener
        // when it is tapped.
        holder.txtName.setText(item.getName());

        //add an onclick listener to the holder
        //The supplied listener handles the click
        holder.btnToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up in the current list at the position captured when the view was
                // bound, then passes it to the listener.
                _Listener.OnClicked(_ControlItems.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the list field, so a list swapped by updateControlsList changes the count on the
        // next layout pass.
        return _ControlItems.size();
    }

    //View holder class
    public static class ViewHolder extends RecyclerView.ViewHolder{

        //Views
        TextView txtName;
        /**
         * Found once in the constructor, so binding reuses these references instead of searching
         * the view tree again.
         */
        Button btnToggle;
        //The view
        public ViewHolder(View itemView){
            super(itemView);

            //Find the views
            btnToggle = itemView.findViewById(R.id.btnToggle);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }

    /**
     * Only swaps the reference; the RecyclerView shows the new items after a notify call or a new
     * layout pass.
     */
    public void updateControlsList(ArrayList<IControlItem> controls) {
        _ControlItems = controls;
    }
}
