/*
 * Shows a list of UGCImage items as PhotoHolder rows inflated from holder_gallery, loading each
 * photo from the URL returned by getURL(2). On its first bind, each position gets a random height
 * fraction that is cached in randomScales, so rebinding the same position keeps its height. The
 * item count is the list size, or 0 while the list is null.
 */
package au.com.garvilor.android.weatherzonefreeapp.adapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.views.holders.PhotoHolder;
import au.com.garvilor.weatherzonewebservice.model.ugc.UGCImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import za.co.weathersa.R;

/**
 * Photo Gallery Adapter.
 *
 */
public class GalleryAdapter extends RecyclerView.Adapter<PhotoHolder> {
    private List<UGCImage> images;

    private Map<String, Integer> images_map;
    /**
     * Cached per position rather than per image, so a position keeps its height even if the image
     * at that position changes.
     */
    private SparseArray<Float> randomScales = new SparseArray<>();

    public GalleryAdapter() {
        images_map = new HashMap<>();
    }

    /**
     * Returns null when the list is null or position is at or past its end.
     */
    public UGCImage getImage(int position) {
        if (images != null && images.size() > position)
            return images.get(position);
        return null;
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        if (images != null && images.size() == 0)
            return;

        UGCImage image = getImage(position);

        if (image != null) {
            String imageURL = image.getURL(2);
            if (randomScales.get(position) != null) {
                holder.setHeightFraction(randomScales.get(position));
            } else {
                // nextInt(6) + 1 gives 1 to 6. pickScale maps 1–3 to 1, 4 to 1.5 and 5–6 to 2, so
                // the odds are 3/6, 1/6 and 2/6.
                float randomScale = pickScale(new Random().nextInt(6) + 1);
                randomScales.put(position, randomScale);
                holder.setHeightFraction(randomScale);
            }
            holder.loadPhoto(imageURL);
        }
    }

    private float pickScale(int i) {
        if (i < 4)
            return 1f;
        else if (i < 5)
            return 1.5f;
        else
            return 2f;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_gallery, parent, false));
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }
}
