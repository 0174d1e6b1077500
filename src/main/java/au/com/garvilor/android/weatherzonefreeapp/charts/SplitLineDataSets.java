/*
 * Splits one series of chart entries into runs wherever the x-index jumps by more than
 * singleEntrySpaceIndices from the entry before, and gives each run its own LineDataSet so the
 * line breaks across gaps. A set holding all the entries is kept hidden, and getDataSets returns
 * it first, followed by the run sets in order. The styler is applied to every set, so they all
 * look alike.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class SplitLineDataSets {
    /**
     * Holds every entry. It stays hidden and comes first in getDataSets.
     */
    private final LineDataSet mainSet;
    /**
     * One set for each run, in the order the runs appear in the entries.
     */
    private final ArrayList<LineDataSet> extraSets = new ArrayList<>();

    /**
     * singleEntrySpaceIndices is the largest x-index step that still counts as continuous. With an
     * empty entry list, only the hidden main set exists.
     */
    public SplitLineDataSets(final ArrayList<Entry> entries, final String name, final DataSetStyler styler, final double singleEntrySpaceIndices) {
        mainSet = new LineDataSet(entries, name);
        styler.apply(mainSet);
        // there will be multiple datasets for one series. Hide the main one.
        mainSet.setVisible(false);

        // Each finished run is wrapped in a set, styled the same way as the main set, and
        // appended.
        final EntryListCallback callback = new EntryListCallback() {
            @Override
            public void accept(ArrayList<Entry> list) {
                final LineDataSet ds = new LineDataSet(list, name);
                styler.apply(ds);
                extraSets.add(ds);
            }
        };

        if (!entries.isEmpty()) {
            int idx = -1;
            // Starting prev at the first entry means, for a non-negative spacing, the first pass
            // never splits.
            Entry prev = entries.get(0);
            ArrayList<Entry> list = new ArrayList<>();
            for (Entry entry : entries) {
                idx++;
                final boolean isEnd = idx == entries.size() - 1;
                // With x-indices 0, 1, 2, 5, 6 and spacing 1, the step from 2 to 5 splits, giving
                // the runs [0,1,2] and [5,6].
                final boolean isSplit = entry.getXIndex() > prev.getXIndex() + singleEntrySpaceIndices;
                if (isSplit) {
                    // A split at the last entry emits the run before the gap and then the last
                    // entry as a run of its own; 0, 1, 5 with spacing 1 gives [0,1] and [5].
                    if (isEnd) {
                        callback.accept(list);

                        list = new ArrayList<>();
                        list.add(entry);
                        callback.accept(list);
                    } else {
                        callback.accept(list);
                    }
                    list = new ArrayList<>();

                } else {
                    // The last entry with no gap before it closes the current run; a single entry
                    // becomes a one-entry run.
                    if (isEnd) {
                        final ArrayList<Entry> last = new ArrayList<>(list);
                        last.add(entry);
                        callback.accept(last);
                    }
                }

                // The current entry begins a new run after a split, or extends the current one
                // otherwise.
                list.add(entry);
                prev = entry;
            }
        }
    }

    public ArrayList<LineDataSet> getDataSets() {
        final ArrayList<LineDataSet> result = new ArrayList<>(extraSets);
        // A new list is built on each call with the main set at index 0, but the data sets
        // themselves are shared.
        result.add(0, mainSet);
        return result;
    }

    public interface EntryListCallback {
        public void accept(ArrayList<Entry> lst);
    }

    public interface DataSetStyler {
        public void apply(LineDataSet ds);
    }

}
