/*
 * Shows a list of action items in a RecyclerView, fed from a serializable collection. The
 * collection goes into the argument bundle in newInstance, is read back in onCreate, and is pushed
 * into the list once onCreateView has found the RecyclerView. Later calls to updateActionItemsList
 * swap in new data. The host context must implement IActionItemListener, which onAttach checks,
 * and the activity is cast to that interface when the adapter is built, so item actions reach the
 * activity.
 */
package eu.brasavo.homecontrol.homecontrol;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.brasavo.homecontrol.homecontrol.interfaces.IActionItemListener;
import eu.brasavo.homecontrol.homecontrol.models.ActionItems.ActionItemsCollection;

public class MainMenuFragment extends Fragment {

    private static final String ARG_ACTIONITEMS_COLLECTION = "ARG_ACTIONITEMS_COLLECTION";
    private ActionItemsCollection _ActionItemsCollection;
    private RecyclerView _MenuListRecyclerView;
    private IActionItemListener _Listener;
    private MainMenuRecyclerViewAdapter _MainMenuRecyclerViewAdapter;

    public MainMenuFragment() {
    }

    /**
     * The collection is stored in the arguments rather than a field because the system rebuilds
     * fragments with the empty constructor and restores only the arguments.
     */
    public static MainMenuFragment newInstance(ActionItemsCollection actionItemsCollection) {
        MainMenuFragment fragment = new MainMenuFragment();
        Bundle args = new Bundle();

        args.putSerializable(ARG_ACTIONITEMS_COLLECTION, actionItemsCollection);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The collection is always stored first. While the view does not exist yet, the RecyclerView
     * is null and nothing else happens, so onCreateView applies the stored collection later. The
     * first call with a view creates the adapter, and later calls reuse it with the new items.
     */
    public void updateActionItemsList(ActionItemsCollection controlsCollection) {
        _ActionItemsCollection = controlsCollection;

        if(_MenuListRecyclerView != null) {
            if (_MainMenuRecyclerViewAdapter == null) {
                _MainMenuRecyclerViewAdapter = new MainMenuRecyclerViewAdapter(this.getActivity().getApplicationContext(), _ActionItemsCollection.ActionItems, (IActionItemListener)getActivity());
            } else {
                _MainMenuRecyclerViewAdapter.updateActionsList(controlsCollection.ActionItems);
            }
            _MenuListRecyclerView.setAdapter(_MainMenuRecyclerViewAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the collection stays null until updateActionItemsList supplies
            // one.
            _ActionItemsCollection = (ActionItemsCollection) getArguments().getSerializable(ARG_ACTIONITEMS_COLLECTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);
        // The RecyclerView must be assigned before updateActionItemsList runs below, or that call
        // would only store the collection.
        _MenuListRecyclerView = view.findViewById(R.id.rvwMainMenuList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        _MenuListRecyclerView.setLayoutManager(layoutManager);

        // Applies any collection stored before the view existed, including one set by
        // updateActionItemsList while the view was absent.
        updateActionItemsList(_ActionItemsCollection);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host that cannot receive item actions is caught before any
        // list is shown.
        if (context instanceof IActionItemListener) {
            _Listener = (IActionItemListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IActionItemListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the departing host.
        _Listener = null;
    }
}
