/*
 * Shows a gallery as a three-column, vertical, staggered grid backed by GalleryAdapter, with
 * spacing between cells taken from a dimension resource. The host activity must implement
 * GalleryInteractionListener, or attaching fails. When the portrait_only resource flag is set, the
 * screen is locked to portrait. The list is wired up only in onViewCreated, so the adapter and
 * RecyclerView fields are null before then.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import au.com.garvilor.android.weatherzonefreeapp.adapters.GalleryAdapter;
import au.com.garvilor.android.weatherzonefreeapp.decoration.SpacingItemDecoration;

import za.co.weathersa.R;

public class GalleryFragment extends Fragment {

    private GalleryAdapter adapter;

    private RecyclerView recyclerView;

    private GalleryInteractionListener listener;

    public GalleryFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments are an empty Bundle: nothing is passed, but getArguments is non-null from the
     * start.
     */
    public static GalleryFragment newInstance() {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown with the activity's description, so a host that lacks the
            // interface fails at attach time rather than later.
            listener = (GalleryInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement OnGalleryInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery, container, false);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is read from resources, so it can differ between configuration qualifiers. When
        // it is true, the whole activity is forced to portrait, not only this fragment.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        adapter = new GalleryAdapter();

        recyclerView = (RecyclerView) view.findViewById(R.id.gallery_recyclerview);
        recyclerView.setAdapter(adapter);

        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout manager move items between the three spans to fill the gaps left by
        // cells of unequal height.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // The dimension is converted to whole pixels for the current density before it is handed
        // to SpacingItemDecoration.
        int spanSpace = getResources().getDimensionPixelSize(R.dimen.gallery_item_padding);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(spanSpace);
        recyclerView.addItemDecoration(spacingItemDecoration);
    }

    public interface GalleryInteractionListener {}
}
