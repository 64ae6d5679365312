package eu.brasavo.homecontrol.homecontrol;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.brasavo.homecontrol.homecontrol.interfaces.IControlItemListener;
import eu.brasavo.homecontrol.homecontrol.models.ControlItems.ControlsCollection;

/**
 * Lists the controls of a ControlsCollection vertically. The hosting activity is the
 * IControlItemListener that handles a tap on a control's button.
 */
public class ControlsListFragment extends Fragment {

    private ControlsCollection _ControlsCollection;
    private RecyclerView _ControlsListRecyclerView;
    private ControlsListRecyclerViewAdapter _ControlsListRecyclerViewAdapter;

    public ControlsListFragment() {
    }

    /**
     * This may run before the view exists. In that case the collection is only stored, and
     * onCreateView shows it later.
     */
    public void updateControlItemsList(ControlsCollection controlsCollection) {
        _ControlsCollection = controlsCollection;

        if(_ControlsListRecyclerView != null) {
            if (_ControlsListRecyclerViewAdapter == null) {
                _ControlsListRecyclerViewAdapter = new ControlsListRecyclerViewAdapter(this.getActivity().getApplicationContext(), _ControlsCollection.Controls, (IControlItemListener)getActivity());
            } else {
                _ControlsListRecyclerViewAdapter.updateControlsList(controlsCollection.Controls);
            }
            _ControlsListRecyclerView.setAdapter(_ControlsListRecyclerViewAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_controls_list, container, false);
        _ControlsListRecyclerView = view.findViewById(R.id.rvwControlsList);
        _ControlsListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        // Shows the collection that arrived before the view existed.
        updateControlItemsList(_ControlsCollection);
        return view;
    }
}
